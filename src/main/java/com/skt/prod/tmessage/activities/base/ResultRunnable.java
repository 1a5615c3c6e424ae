package com.skt.prod.tmessage.activities.base;

/**
 * Hands the result to onResult. Cancelling after the post does not stop delivery.
 */
final class ResultRunnable implements Runnable {
    final BackgroundRunnable runnable;
    final Object result;

    ResultRunnable(final BackgroundRunnable runnable2, final Object result2) {
        this.runnable = runnable2;
        this.result = result2;
    }

    @Override
    public final void run() {
        this.runnable.task.onResult(this.result);
    }
}
