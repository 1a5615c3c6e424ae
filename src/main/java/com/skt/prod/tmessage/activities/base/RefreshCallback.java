/*
 * Completion callback that takes the conversations activity out of edit mode once the operation it
 * was passed to finishes.
 */
package com.skt.prod.tmessage.activities.base;

import com.skt.prod.tmessage.business.CompletionCallback;

final class RefreshCallback implements CompletionCallback {
    final TCoreConversationsActivity activity;

    RefreshCallback(final TCoreConversationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete() {
        this.activity.exitEditMode();
    }
}
