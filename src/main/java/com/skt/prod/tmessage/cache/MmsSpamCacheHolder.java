/*
 * Holds the single MmsSpamCache, created when this class is first loaded.
 */
package com.skt.prod.tmessage.cache;

final class MmsSpamCacheHolder {
  static final MmsSpamCache instance = new MmsSpamCache();
}
