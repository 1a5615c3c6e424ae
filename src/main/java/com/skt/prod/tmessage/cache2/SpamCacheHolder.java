/*
 * Holds the single SpamCache, created on first access, which starts its loading threads.
 */
package com.skt.prod.tmessage.cache2;

final class SpamCacheHolder {
    static final SpamCache instance = new SpamCache();
}
