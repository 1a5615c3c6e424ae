package com.skt.prod.tmessage.activities.search;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.AppToast;

final class DeleteResultListener implements CountListener {
    final TSearchMainActivity activity;

    DeleteResultListener(TSearchMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCount(int result) {
        // Selection mode ends whatever the result. A zero or negative count shows the
        // nothing-deleted toast.
        this.activity.dismissProgressDialog();
        this.activity.setSelectionMode(false);
        if (result > 0) {
            AppToast.showToast(R.string.toast_msg_delete, 0);
        } else {
            AppToast.showToast(R.string.toast_msg_no_msg_deleted, 0);
        }

        this.activity.refreshSearch(false, true);
    }
}
