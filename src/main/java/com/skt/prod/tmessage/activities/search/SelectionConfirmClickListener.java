/*
 * Dialog button handler that deletes the selected items using the dialog's checkbox state. That
 * state is read before the dialog is dismissed and its reference cleared.
 */
package com.skt.prod.tmessage.activities.search;

import android.view.View;

final class SelectionConfirmClickListener implements View.OnClickListener {
    final TSearchMainActivity activity;

    SelectionConfirmClickListener(TSearchMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.deleteSelectedItems(this.activity.selectionDialog.isCheckBoxChecked());
        this.activity.selectionDialog.dismiss();
        this.activity.selectionDialog = null;
    }
}
