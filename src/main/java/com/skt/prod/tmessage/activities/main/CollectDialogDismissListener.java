package com.skt.prod.tmessage.activities.main;

import android.content.DialogInterface;

/**
 * When this dialog closes, TAddCustomCollectMessagesActivity runs access$4800.
 */
final class CollectDialogDismissListener implements DialogInterface.OnDismissListener {
    final TAddCustomCollectMessagesActivity activity;

    CollectDialogDismissListener(TAddCustomCollectMessagesActivity tAddCustomCollectMessagesActivity) {
        this.activity = tAddCustomCollectMessagesActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        TAddCustomCollectMessagesActivity.access$4800(this.activity);
    }
}
