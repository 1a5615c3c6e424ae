package com.skt.prod.tmessage.activities.base;

/**
 * Base for background work. BackgroundRunnable checks cancelled before and after doInBackground.
 */
abstract class BackgroundTask {
    volatile boolean cancelled;
    Thread thread;

    BackgroundTask() {
        this.cancelled = false;
        this.thread = null;
    }

    void onCancel() {
    }

    /**
     * Marks the task cancelled so BackgroundRunnable drops its result, then calls onCancel.
     */
    final void cancel() {
        this.cancelled = true;
        this.onCancel();
    }

    protected abstract Object doInBackground(Object input);

    void onResult(final Object o) {
    }

    void onStart() {
    }
}
