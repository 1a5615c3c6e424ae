package com.skt.prod.tmessage.activities.base;

import java.util.concurrent.CountDownLatch;

/**
 * Download callback for ResendTask. It counts a finished message and releases the latch, so the
 * next message can start.
 */
final class ResendCallback extends ActivityRunnable {
    final CountDownLatch latch;
    final ResendTask task;

    ResendCallback(final ResendTask task2, final CountDownLatch latch2) {
        super(task2.listener.activity);
        this.task = task2;
        this.latch = latch2;
    }

    @Override
    public final void onFinished() {
        final ResendTask task = this.task;
        ++task.sentCount;
        this.latch.countDown();
    }

    @Override
    public final void run() {
    }
}
