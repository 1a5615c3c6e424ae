/*
 * Lazy holder: the JVM creates the single BackgroundCache on first access.
 */
package com.skt.prod.tmessage.business;

final class BackgroundCacheHolder {
   static final BackgroundCache instance = new BackgroundCache();
}
