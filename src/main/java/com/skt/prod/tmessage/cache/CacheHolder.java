/*
 * Holds the single ConversationCache, created when this class is first loaded.
 */
package com.skt.prod.tmessage.cache;

final class CacheHolder {
  static final ConversationCache instance = new ConversationCache();
}
