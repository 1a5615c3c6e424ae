/*
 * Worker for one batch of numbers in SyncManager.syncNumbers. It waits on the shared start latch,
 * sends a non-empty batch as a GetT114SpamInfoTask request, then counts down the shared done
 * latch.
 */
package com.skt.prod.tmessage.business;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.network.exchangerate.GetT114SpamInfoTask;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

final class SyncBatchRunnable implements Runnable {
    final SyncManager manager;
    private final ArrayList batch;
    private final CountDownLatch doneLatch;
    private final CountDownLatch startLatch;

    SyncBatchRunnable(SyncManager pInstance, CountDownLatch start, CountDownLatch done, ArrayList items) {
    	super();
        this.manager = pInstance;
        this.startLatch = start;
        this.doneLatch = done;
        this.batch = items;
    }

    @Override
    public final void run() {
        try {
            // Every batch thread blocks here until syncNumbers has started all of them and
            // released the start latch.
            this.startLatch.await();
            if (!TextValidator.isEmpty(this.batch)) {
                new GetT114SpamInfoTask(this.batch).executeRequest();
            }
            // The countdown comes after executeRequest returns, so the waiting caller resumes only
            // once this batch's request has finished.
            this.doneLatch.countDown();
        } catch (InterruptedException ignored) {
        }
    }
}
