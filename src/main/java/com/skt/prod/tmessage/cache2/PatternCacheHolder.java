/*
 * Holds a PatternCache that is created once, when this class is first initialized.
 */
package com.skt.prod.tmessage.cache2;

final class PatternCacheHolder {
  static final PatternCache instance = new PatternCache();
}
