/*
 * Setting confirmDialog back to null on dismissal lets the activity use null to mean that no
 * confirm dialog is open, and drops its hold on the closed dialog.
 */
package com.skt.prod.tmessage.activities.main;

import android.content.DialogInterface;

/**
 * When this dialog closes, TAddCustomCollectMessagesActivity drops its confirm dialog.
 */
final class FilterDialogDismissListener implements DialogInterface.OnDismissListener {
    final TAddCustomCollectMessagesActivity activity;

    FilterDialogDismissListener(TAddCustomCollectMessagesActivity tAddCustomCollectMessagesActivity) {
        this.activity = tAddCustomCollectMessagesActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.activity.confirmDialog = null;
    }
}
