package com.skt.prod.tmessage.activities.main;

import android.content.DialogInterface;

/**
 * When this dialog closes, TAddCustomCollectMessagesActivity runs access$4900.
 */
final class FilterDialogDismissListener implements DialogInterface.OnDismissListener {
    final TAddCustomCollectMessagesActivity activity;

    FilterDialogDismissListener(TAddCustomCollectMessagesActivity tAddCustomCollectMessagesActivity) {
        this.activity = tAddCustomCollectMessagesActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        TAddCustomCollectMessagesActivity.access$4900(this.activity);
    }
}
