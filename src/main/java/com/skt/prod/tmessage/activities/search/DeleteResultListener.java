/*
 * Runs when a delete finishes, with the count of deleted items. It closes the progress dialog,
 * leaves selection mode, shows a toast saying whether anything was deleted, then reruns the search
 * so the shown results reflect the deletion.
 */
package com.skt.prod.tmessage.activities.search;

import android.widget.Toast;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.AppToast;

final class DeleteResultListener implements CountListener {
    final TSearchMainActivity activity;

    DeleteResultListener(TSearchMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCount(int result) {
        this.activity.dismissProgressDialog();
        this.activity.setSelectionMode(false);
        // A count of zero or below gives the nothing-deleted toast.
        if (result > 0) {
            AppToast.showToast(R.string.toast_msg_delete, Toast.LENGTH_SHORT);
        } else {
            AppToast.showToast(R.string.toast_msg_no_msg_deleted, Toast.LENGTH_SHORT);
        }

        this.activity.refreshSearch(false, true);
    }
}
