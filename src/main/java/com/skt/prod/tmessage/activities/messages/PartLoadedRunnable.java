/*
 * Posted to the main-thread handler by MmsPartLoadTask to run the part-loaded callback there,
 * using the task's message and the view captured at post time.
 */
package com.skt.prod.tmessage.activities.messages;

final class PartLoadedRunnable implements Runnable {
    final MmsPartLoadTask task;
    final PartLoadCallback callback;
    final MessageBubbleView3 item;

    PartLoadedRunnable(MmsPartLoadTask task, PartLoadCallback callback,
                       MessageBubbleView3 item) {
        this.task = task;
        this.callback = callback;
        this.item = item;
    }

    @Override
    public final void run() {
        callback.onPartLoaded(task.message, item);
    }
}
