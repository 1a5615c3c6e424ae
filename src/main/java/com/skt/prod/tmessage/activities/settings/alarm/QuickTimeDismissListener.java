/*
 * Dismiss listener for the quick reply display-time dialog. It only calls activity.refresh(), so
 * the row's value text redraws after the dialog closes by confirm or by cancel.
 */
package com.skt.prod.tmessage.activities.settings.alarm;

import android.content.DialogInterface;

/**
 * @brief On dismiss listener.
 */
final class QuickTimeDismissListener implements DialogInterface.OnDismissListener {

    // context
    final TAlarmSettingsActivity activity;

    /**
     * c'tor
     * @param context
     */
    QuickTimeDismissListener(final TAlarmSettingsActivity context) {
        this.activity = context;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        activity.refresh();
    }

}
