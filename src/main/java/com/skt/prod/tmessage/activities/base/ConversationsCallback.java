/*
 * Load callback that shows a progress indicator when a conversation load starts and, on its
 * result, hides it and leaves edit mode; cancellation does nothing.
 */
package com.skt.prod.tmessage.activities.base;

final class ConversationsCallback implements LoadCallback {
    final TCoreConversationsActivity activity;

    ConversationsCallback(final TCoreConversationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoadStart() {
        this.activity.showProgress("", false);
    }

    @Override
    public final void onLoadCancel() {
    }

    @Override
    public final void onLoadResult(final Object o) {
        this.activity.dismissProgress();
        this.activity.exitEditMode();
    }
}
