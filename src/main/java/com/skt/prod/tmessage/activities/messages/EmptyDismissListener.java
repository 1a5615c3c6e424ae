/*
 * Dialog dismiss listener that keeps a reference to the detail activity but takes no action when
 * the dialog closes.
 */
package com.skt.prod.tmessage.activities.messages;

import android.content.DialogInterface;

final class EmptyDismissListener implements DialogInterface.OnDismissListener {
    final TMessageDetailActivity activity;

    EmptyDismissListener(TMessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dlg) {
    }
}
