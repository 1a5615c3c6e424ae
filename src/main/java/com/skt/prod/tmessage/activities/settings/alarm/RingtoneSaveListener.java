/*
 * Confirm handler for the ringtone picker that saves the highlighted entry as the notification
 * sound. The selected index is mapped to its URI through RingtoneHelper. The silent entry, with a
 * null URI, is stored as the string "noSound" and any other entry as its URI text. The preview is
 * then stopped and the dialog dismissed.
 */
package com.skt.prod.tmessage.activities.settings.alarm;

import android.app.Dialog;
import android.net.Uri;

import com.skt.prod.tmessage.activities.widget.DialogConfirmListener;
import com.skt.prod.tmessage.business.AppPreferences;

/**
 * @brief Save ringtone sound listener.
 */
final class RingtoneSaveListener implements DialogConfirmListener {

    // context
    final TAlarmSettingsActivity activity;

    /**
     * c'tor
     * @param context
     */
    RingtoneSaveListener(final TAlarmSettingsActivity context) {
        this.activity = context;
    }

    @Override
    public final void onClick(final Dialog dialog) {
        // Save URI
        final Uri uri = RingtoneHelper.getRingtoneUri(activity.soundDialog.selectedIndex);
        // Only index 0 of RingtoneHelper's list has a null URI, so choosing it saves the "noSound"
        // marker.
        if (uri == null) {
            // silent
            AppPreferences.getInstance().set("preference_key_noti_sound_uri",
                    "noSound");
        } else {
            AppPreferences.getInstance().set("preference_key_noti_sound_uri",
                    uri.toString());
        }

        // stop
        if (activity.ringtone != null) {
            activity.ringtone.stop();
        }
        // Dismissing fires RingtoneDismissListener, which refreshes the rows and sets
        // activity.soundDialog to null. That is why the index is read from soundDialog above,
        // before this call.
        dialog.dismiss();
    }

}
