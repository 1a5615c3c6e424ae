/*
 * Adapts a Runnable to CompletionCallback by running it on completion. A null Runnable makes
 * onComplete do nothing.
 */
package com.skt.prod.tmessage.activities.actions;

import com.skt.prod.tmessage.business.CompletionCallback;

/**
 * 运行回调
 */
final class RunnableCallback implements CompletionCallback {

    final Runnable action;

    RunnableCallback(Runnable action) {
        this.action = action;
    }

    @Override
    public final void onComplete() {
        if (action != null) {
            action.run();
        }
    }

}
