package com.skt.prod.tmessage.application;

import com.skt.prod.tmessage.cache2.SpamCache;

/**
 * The application's hold on the spam/company number cache: created at start-up so the cache
 * loads in the background, released when the application terminates.
 */
final class AppSpamCache {
    private final SpamCache cache;

    AppSpamCache() {
        cache = SpamCache.getInstance();
    }

    static AppSpamCache getInstance() {
        return AppSpamCacheHolder.instance;
    }

    static void release() {
        final SpamCache cache = getInstance().cache;
        cache.infoByPhone.clear();
        synchronized (cache) {
            cache.loadedNumbers.clear();
            cache.loaded = false;
        }
    }
}
