/*
 * Dismiss handler for the sound picker dialog: whenever the dialog closes, it stops any preview
 * ringtone, refreshes the settings list and has the activity drop its dialog reference.
 */
package com.skt.prod.tmessage.activities.development;

import android.content.DialogInterface;

final class RingtoneStopOnDismissListener implements android.content.DialogInterface.OnDismissListener {
	final TDevNotificationSettingTestActivity activity;
	
	RingtoneStopOnDismissListener(TDevNotificationSettingTestActivity _activity1) {
		activity = _activity1;
	}
	
	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnDismissListener#onDismiss(android.content.DialogInterface)
	 */
	@Override
	public final void onDismiss(DialogInterface dialog) {
		// A null ringtone means there is nothing to stop, so the stop is skipped.
		if (activity.ringtone != null)
			activity.ringtone.stop();
		activity.refresh();
		TDevNotificationSettingTestActivity.clearSoundDialog(activity);
	}
}
