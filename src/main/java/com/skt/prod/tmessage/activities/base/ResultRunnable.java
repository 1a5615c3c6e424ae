/*
 * Delivers a background result to its task's onResult on the thread of the handler it was posted
 * to by BackgroundRunnable.
 */
package com.skt.prod.tmessage.activities.base;

final class ResultRunnable implements Runnable {
    final BackgroundRunnable runnable;
    final Object result;

    ResultRunnable(final BackgroundRunnable runnable, final Object result) {
        this.runnable = runnable;
        this.result = result;
    }

    @Override
    public final void run() {
        this.runnable.task.onResult(this.result);
    }
}
