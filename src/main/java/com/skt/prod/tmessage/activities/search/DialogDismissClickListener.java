/*
 * Closes the selection dialog without deleting anything, then clears the activity's reference to
 * it so later code sees no dialog open.
 */
package com.skt.prod.tmessage.activities.search;

import android.view.View;

final class DialogDismissClickListener implements View.OnClickListener {
    final TSearchMainActivity activity;

    DialogDismissClickListener(TSearchMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.selectionDialog.dismiss();
        this.activity.selectionDialog = null;
    }
}
