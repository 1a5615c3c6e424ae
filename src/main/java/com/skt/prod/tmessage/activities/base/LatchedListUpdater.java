/*
 * Replaces the owner's message list with the adapter's current items, then counts down the latch
 * last, so a thread waiting on it reads the finished copy.
 */
package com.skt.prod.tmessage.activities.base;

import java.util.concurrent.CountDownLatch;

final class LatchedListUpdater implements Runnable {
    final SelectionBatchRunnable owner;
    final CountDownLatch doneLatch;

    LatchedListUpdater(SelectionBatchRunnable owner, CountDownLatch doneLatch) {
        this.owner = owner;
        this.doneLatch = doneLatch;
    }

    @Override
    public final void run() {
        owner.messages.clear();
        owner.messages.addAll(owner.adapter.items);
        this.doneLatch.countDown();
    }
}
