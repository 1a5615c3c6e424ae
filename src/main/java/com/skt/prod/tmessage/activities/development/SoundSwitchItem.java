/*
 * Switch row whose state lives in the activity's soundDialogShown field, not in preferences.
 * Toggling stores the value and refreshes the screen, and the row is always enabled.
 */
package com.skt.prod.tmessage.activities.development;

import com.skt.prod.tmessage.activities.settings.rows.SwitchSettingItem;

final class SoundSwitchItem extends SwitchSettingItem {
	final TDevNotificationSettingTestActivity activity;
	
	public SoundSwitchItem(TDevNotificationSettingTestActivity _activity1, CharSequence title,
			CharSequence summary) {
		super(title, summary, null);
		activity = _activity1;
	}
	
	/* (non-Javadoc)
	 * @see com.skt.prod.tmessage.activities.settings.rows.SwitchSettingItem#onCheckedChanged(boolean)
	 */
	@Override
	public final void onCheckedChanged(boolean checked) {
		// The refresh comes after the write so that any row reading soundDialogShown redraws with
		// the new value.
		activity.soundDialogShown = checked;
		activity.refresh();
	}
	
	/* (non-Javadoc)
	 * @see com.skt.prod.tmessage.activities.settings.rows.SwitchSettingItem#isChecked()
	 */
	@Override
	public final boolean isChecked() {
		// The field is read on every call, so the switch stays in step with the activity even if
		// other code changes the field.
		return activity.soundDialogShown;
	}
	
	/* (non-Javadoc)
	 * @see com.skt.prod.tmessage.activities.settings.rows.SwitchSettingItem#isEnabled()
	 */
	@Override
	public final boolean isEnabled() {
		return true;
	}
}
