/*
 * Runs SpamCache.refresh on the thread that startLoading creates for it.
 */
package com.skt.prod.tmessage.cache2;

final class RefreshTask implements Runnable {
    final SpamCache cache;
    RefreshTask(SpamCache cache) {
        this.cache = cache;
    }

    @Override
    public void run() {
        this.cache.refresh();
    }
}
