/*
 * Holds the one shared AppSpamCache, created on first access to instance.
 */
package com.skt.prod.tmessage.application;

final class AppSpamCacheHolder {
    static final AppSpamCache instance = new AppSpamCache();
}
