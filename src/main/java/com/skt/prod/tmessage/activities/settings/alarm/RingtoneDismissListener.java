/*
 * Cleanup after the ringtone picker closes. It stops any preview still playing, refreshes the rows
 * so the sound name updates, and sets activity.soundDialog to null so the next tap builds a fresh
 * dialog.
 */
package com.skt.prod.tmessage.activities.settings.alarm;

import android.content.DialogInterface;

/**
 * @brief Ringtone dismiss listener.
 */
final class RingtoneDismissListener implements DialogInterface.OnDismissListener {

    // context
    final TAlarmSettingsActivity activity;

    /**
     * c'tor
     * @param context
     */
    RingtoneDismissListener(final TAlarmSettingsActivity context) {
        this.activity = context;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        if (activity.ringtone != null) {
            activity.ringtone.stop();
        }
        activity.refresh();
        activity.soundDialog = null;
    }
}
