/*
 * Runnable wrapper that calls MessageSyncManager.runSync for its manager on whichever thread
 * executes it.
 */
package com.skt.prod.tmessage.business;

final class SyncRunnable implements Runnable {
    final MessageSyncManager manager;

    SyncRunnable(MessageSyncManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        MessageSyncManager.runSync(manager);
    }
}
