/*
 * Confirm-style handler that only dismisses its dialog. RingtoneSettingItem uses it as the cancel
 * action, so the dialog's own dismiss listener does the cleanup.
 */
package com.skt.prod.tmessage.activities.settings.alarm;

import android.app.Dialog;

import com.skt.prod.tmessage.activities.widget.DialogConfirmListener;

/**
 * @brief On setting dialog dismiss listener.
 */
final class SettingsDialogDismissListener implements DialogConfirmListener {

    // context
    final TAlarmSettingsActivity activity;

    /**
     * c'tor
     * @param context
     */
    SettingsDialogDismissListener(final TAlarmSettingsActivity context) {
        this.activity = context;
    }

    @Override
    public final void onClick(final Dialog dialog) {
        dialog.dismiss();
    }
}
