/*
 * Settings switch row bound to the stored notification vibration flag. Toggling it writes the
 * preference and refreshes the test activity. Both the checked and the enabled state are read from
 * preferences on every call, defaulting to true when the key is unset.
 */
package com.skt.prod.tmessage.activities.development;

import com.skt.prod.tmessage.activities.settings.rows.SwitchSettingItem;
import com.skt.prod.tmessage.business.AppPreferences;

final class PreferenceSwitchItem extends SwitchSettingItem {
	final TDevNotificationSettingTestActivity activity;
	
	public PreferenceSwitchItem(TDevNotificationSettingTestActivity _activity1, CharSequence summary) {
		// No title and no third argument are passed; only the summary text is set.
		super(null, summary, null);
		activity = _activity1;
	}
	
	/* (non-Javadoc)
	 * @see com.skt.prod.tmessage.activities.settings.rows.SwitchSettingItem#onCheckedChanged(boolean)
	 */
	@Override
	public final void onCheckedChanged(boolean checked) {
		AppPreferences.getInstance().setNotiVibration(checked);
		// The refresh comes after the save so that rows reading the same preference redraw with
		// the new value.
		activity.refresh();
	}
	
	/* (non-Javadoc)
	 * @see com.skt.prod.tmessage.activities.settings.rows.SwitchSettingItem#isChecked()
	 */
	@Override
	public final boolean isChecked() {
		return AppPreferences.getInstance().getBoolean("preference_key_is_noti_vibration", true);
	}
	
	/* (non-Javadoc)
	 * @see com.skt.prod.tmessage.activities.settings.rows.SwitchSettingItem#isEnabled()
	 */
	@Override
	public final boolean isEnabled() {
		// Enablement follows the message notification preference, not the vibration key this row
		// writes.
		return AppPreferences.getInstance().getBoolean("preference_key_is_set_msg_noti", true);
	}
}
