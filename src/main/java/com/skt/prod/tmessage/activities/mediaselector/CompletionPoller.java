/*
 * Background thread that drains finished thumbnail loads from a TaskCompletionService and posts
 * each result to the main handler as a ResultDelivery. It loops until the service's executor has
 * terminated. A failed load is dropped, and its stack trace is printed only when
 * ThumbnailManager.DEBUG is set.
 */
package com.skt.prod.tmessage.activities.mediaselector;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

final class CompletionPoller extends Thread {
    final ThumbnailManager loader;
    private final TaskCompletionService completions;

    CompletionPoller(ThumbnailManager loader, TaskCompletionService completions) {
        this.loader = loader;
        this.completions = completions;
    }

    @Override
    public final void run() {
        try {
            while (!this.completions.executor.isTerminated()) {
                // Blocks until the next submitted task completes.
                Future poll = this.completions.take();
                if (poll != null) {
                    try {
                        MediaIconCache.getMainHandler().post(new ResultDelivery(this, (LoadTask) poll.get()));
                    } catch (ExecutionException e) {
                        if (ThumbnailManager.DEBUG) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (InterruptedException e2) {
            // Interruption ends the loop and with it the thread.
            if (ThumbnailManager.DEBUG) {
                e2.printStackTrace();
            }
        }
    }
}
