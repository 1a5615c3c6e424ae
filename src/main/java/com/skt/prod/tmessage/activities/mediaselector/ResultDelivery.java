/*
 * Main-handler task built by CompletionPoller that hands a finished LoadTask's path and bitmap to
 * its callback.
 */
package com.skt.prod.tmessage.activities.mediaselector;

final class ResultDelivery implements Runnable {
    final CompletionPoller poller;
    final LoadTask task;

    ResultDelivery(CompletionPoller poller, LoadTask task) {
        this.poller = poller;
        this.task = task;
    }

    @Override
    public final void run() {
        // A task without a callback is dropped here; its bitmap was already passed to putThumbnail
        // in LoadTask.call.
        if (this.task.callback != null) {
            this.task.callback.onBitmapLoaded(this.task.path, this.task.bitmap);
        }
    }
}
