/*
 * Handles start and finish like DownloadProgressListener, except that the progress indicator is
 * shown with empty text; finishing dismisses it and reloads messages with false.
 */
package com.skt.prod.tmessage.yorumplus.activities;

import com.skt.prod.tmessage.yorumplus.action.TaskListener;

final class ProgressTextListener implements TaskListener {
    final YorumPlusMessageFragment fragment;

    ProgressTextListener(YorumPlusMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinish() {
        fragment.dismissProgress();
        fragment.reloadMessages(false);
    }

    @Override
    public void onStart() {
        fragment.showProgress("");
    }
}
