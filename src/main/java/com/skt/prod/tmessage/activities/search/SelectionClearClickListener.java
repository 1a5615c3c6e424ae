/*
 * Dialog button handler that deletes the selected items passing false, ignoring the dialog's
 * checkbox. It then dismisses the dialog and clears the activity's reference to it.
 */
package com.skt.prod.tmessage.activities.search;

import android.view.View;

final class SelectionClearClickListener implements View.OnClickListener {
    final TSearchMainActivity activity;

    SelectionClearClickListener(TSearchMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.deleteSelectedItems(false);
        this.activity.selectionDialog.dismiss();
        this.activity.selectionDialog = null;
    }
}
