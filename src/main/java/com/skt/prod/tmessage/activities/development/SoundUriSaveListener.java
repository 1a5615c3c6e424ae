/*
 * Confirm callback of the sound picker: it maps the selected index to a ringtone URI, saves it as
 * the notification sound preference, stops any preview and closes the dialog.
 */
package com.skt.prod.tmessage.activities.development;

import android.app.Dialog;
import android.net.Uri;

import com.skt.prod.tmessage.activities.settings.alarm.RingtoneHelper;
import com.skt.prod.tmessage.activities.widget.DialogConfirmListener;
import com.skt.prod.tmessage.business.AppPreferences;

final class SoundUriSaveListener implements DialogConfirmListener {
	final TDevNotificationSettingTestActivity activity;
	
	SoundUriSaveListener(TDevNotificationSettingTestActivity _activity1) {
		activity = _activity1;
	}
	
	/* (non-Javadoc)
	 * @see com.skt.prod.tmessage.activities.widget.DialogConfirmListener#onClick(android.app.Dialog)
	 */
	@Override
	public final void onClick(Dialog dialog) {
		// Reads selectedIndex from the activity's current soundDialog, so that dialog must still
		// be set when OK is pressed.
		Uri uri = RingtoneHelper.getRingtoneUri(activity.soundDialog.selectedIndex);
		AppPreferences appPrefs = AppPreferences.getInstance();
		Object value;
		// A null URI is stored as the string "noSound" instead of null, so the saved value is
		// always a string.
		if (uri == null)
			value = "noSound";
		else
			value = uri.toString();
		appPrefs.set("preference_key_noti_sound_uri", value);
		if (activity.ringtone != null)
			activity.ringtone.stop();
		// The preview is stopped before the dismiss, so it is already silent when the dialog
		// closes.
		dialog.dismiss();
	}
}
