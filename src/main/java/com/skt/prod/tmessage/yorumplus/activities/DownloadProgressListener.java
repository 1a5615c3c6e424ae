/*
 * Shows a progress indicator labelled with the downloading string while a task runs, then
 * dismisses it and reloads the fragment's messages with false when the task finishes.
 */
package com.skt.prod.tmessage.yorumplus.activities;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.yorumplus.action.TaskListener;

final class DownloadProgressListener implements TaskListener {
    final YorumPlusMessageFragment fragment;

    DownloadProgressListener(YorumPlusMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinish() {
        fragment.dismissProgress();
        fragment.reloadMessages(false);
    }

    @Override
    public void onStart() {
        fragment.showProgress(fragment.getString(R.string.downloading));
    }
}
