/*
 * Holds the single BlockedNumberCache, created when this class is first loaded.
 */
package com.skt.prod.tmessage.cache;

final class BlockedNumberCacheHolder {
  static final BlockedNumberCache instance = new BlockedNumberCache();
}
