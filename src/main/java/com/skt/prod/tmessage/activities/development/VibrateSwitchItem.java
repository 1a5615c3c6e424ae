/*
 * Switch row bound to the activity's soundPlaying field rather than to a preference: toggling sets
 * the field and refreshes the screen, reads come straight from the field, and the row is always
 * enabled.
 */
package com.skt.prod.tmessage.activities.development;

import com.skt.prod.tmessage.activities.settings.rows.SwitchSettingItem;

final class VibrateSwitchItem extends SwitchSettingItem {
	final TDevNotificationSettingTestActivity activity;
	
	public VibrateSwitchItem(TDevNotificationSettingTestActivity _activity1, CharSequence summary) {
		// No title is given; only the summary text reaches the base row.
		super(null, summary, null);
		activity = _activity1;
	}
	
	/* (non-Javadoc)
	 * @see com.skt.prod.tmessage.activities.settings.rows.SwitchSettingItem#onCheckedChanged(boolean)
	 */
	@Override
	public final void onCheckedChanged(boolean checked) {
		activity.soundPlaying = checked;
		// The refresh comes after the write so that rows reading soundPlaying redraw with the new
		// value.
		activity.refresh();
	}
	
	/* (non-Javadoc)
	 * @see com.skt.prod.tmessage.activities.settings.rows.SwitchSettingItem#isChecked()
	 */
	@Override
	public final boolean isChecked() {
		return activity.soundPlaying;
	}
	
	/* (non-Javadoc)
	 * @see com.skt.prod.tmessage.activities.settings.rows.SwitchSettingItem#isEnabled()
	 */
	@Override
	public final boolean isEnabled() {
		return true;
	}
}
