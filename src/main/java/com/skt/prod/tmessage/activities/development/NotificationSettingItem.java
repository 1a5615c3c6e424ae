/*
 * Settings row for the notification sound test screen. Its value is the ringtone name at the saved
 * sound position. It is enabled only while the message notification preference is on, and
 * selecting it opens the activity's sound dialog.
 */
package com.skt.prod.tmessage.activities.development;

import com.skt.prod.tmessage.activities.settings.alarm.RingtoneHelper;
import com.skt.prod.tmessage.activities.settings.rows.ActionSettingItem;
import com.skt.prod.tmessage.business.AppPreferences;

final class NotificationSettingItem extends ActionSettingItem
{
	final TDevNotificationSettingTestActivity activity;
	
	NotificationSettingItem(TDevNotificationSettingTestActivity activity, CharSequence title)
	{
		super(null, title, null);
		this.activity = activity;
	}
	
	@Override
	public final CharSequence getValue()
	{
		int i = AppPreferences.getInstance().getNotiSoundPosition();
		return RingtoneHelper.getRingtoneName(i);
	}
	
	@Override
	public final boolean isEnabled()
	{
		// The preference defaults to true, so the row is enabled when the key was never stored.
		return AppPreferences.getInstance().getBoolean("preference_key_is_set_msg_noti", true);
	}
	
	@Override
	public final void onSelected()
	{
		TDevNotificationSettingTestActivity.showSoundDialog(this.activity);
	}
}
