/*
 * Runs SpamCache.loadNumbers on the thread that startLoading creates for it.
 */
package com.skt.prod.tmessage.cache2;

final class LoadTask implements Runnable {
    final SpamCache cache;
    LoadTask(SpamCache cache) {
        this.cache = cache;
    }

    @Override
    public void run() {
        this.cache.loadNumbers();
    }
}
