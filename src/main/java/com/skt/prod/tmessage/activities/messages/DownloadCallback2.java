/*
 * Shows the detail activity's downloading progress dialog when a load starts and dismisses it on a
 * result.
 */
package com.skt.prod.tmessage.activities.messages;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.LoadCallback;

final class DownloadCallback2 implements LoadCallback {
    final TMessageDetailActivity activity;

    DownloadCallback2(TMessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoadStart() {
        this.activity.showProgress(this.activity.getString(R.string.downloading));
    }

    @Override
    public final void onLoadResult(Object result) {
        this.activity.dismissProgressDialog();
    }

    /**
     * Cancel does nothing, so the progress dialog is not dismissed on this path.
     */
    @Override
    public final void onLoadCancel() {
    }
}
