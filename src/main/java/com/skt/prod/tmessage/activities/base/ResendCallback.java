/*
 * Completion hook for one download started by ResendTask: onFinished counts the item as sent and
 * releases the latch that task waits on, while run does nothing.
 */
package com.skt.prod.tmessage.activities.base;

import java.util.concurrent.CountDownLatch;

final class ResendCallback extends ActivityRunnable {
    final CountDownLatch latch;
    final ResendTask task;

    ResendCallback(final ResendTask task, final CountDownLatch latch) {
        super(task.listener.activity);
        this.task = task;
        this.latch = latch;
    }

    @Override
    public final void onFinished() {
        ++this.task.sentCount;
        this.latch.countDown();
    }

    @Override
    public final void run() {
    }
}
