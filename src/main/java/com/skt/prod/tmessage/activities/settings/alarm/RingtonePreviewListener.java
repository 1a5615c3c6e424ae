/*
 * Item-click handler for the ringtone picker list that selects the tapped row and plays it as a
 * preview. It stops the preview held in activity.ringtone and marks the position in
 * activity.soundDialog. It then looks the position up through RingtoneHelper, whose entry 0 has a
 * null URI for silence. For a real URI it resolves a Ringtone through a fresh notification-type
 * RingtoneManager and keeps it in activity.ringtone, so the save and dismiss listeners can stop it
 * later.
 */
package com.skt.prod.tmessage.activities.settings.alarm;

import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.skt.prod.tmessage.application.TApplication;

/**
 * @brief On items select listener.
 */
final class RingtonePreviewListener implements AdapterView.OnItemClickListener {

    // context
    final TAlarmSettingsActivity activity;

    /**
     * c'tor
     * @param context
     */
    RingtonePreviewListener(final TAlarmSettingsActivity context) {
        this.activity = context;
    }

    @Override
    public final void onItemClick(final AdapterView<?> adapterView,
                                  final View view,
                                  final int position,
                                  final long id) {
        // stop
        if (activity.ringtone != null) {
            // The old preview is stopped before activity.ringtone is replaced, so two previews
            // never play at once.
            activity.ringtone.stop();
        }

        // update
        activity.soundDialog.setSelectedIndex(position);

        // preview
        final Uri uri = RingtoneHelper.getRingtoneUri(position);
        // A null URI is the silent entry: nothing plays, and the previous preview is already
        // stopped.
        if (uri != null) {
            final RingtoneManager ringtoneManager = new RingtoneManager(TApplication.getInstance());
            ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
            Cursor cursor = null;
            try {
                // If getCursor throws IllegalArgumentException it is ignored and cursor stays
                // null, which only skips the close below.
                cursor = ringtoneManager.getCursor();
            } catch (final IllegalArgumentException e) {
                // do nothing
            }

            final int idx = ringtoneManager.getRingtonePosition(uri);
            activity.ringtone = ringtoneManager.getRingtone(idx);
            if (cursor != null) {
                // The cursor is closed once the Ringtone has been resolved.
                cursor.close();
            }

            if (activity.ringtone != null) {
                try {
                    // Any playback exception is ignored, so a sound that fails to play does not
                    // break the list click.
                    activity.ringtone.play();
                } catch (final Exception e) {
                    // do nothing
                }
            }
        }
    }

}
