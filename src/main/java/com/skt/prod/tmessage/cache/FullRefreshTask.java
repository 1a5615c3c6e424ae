/*
 * Runnable that refreshes the cache's recipient ids and then its contact ids, in that order, on
 * the thread that runs it.
 */
package com.skt.prod.tmessage.cache;

final class FullRefreshTask implements Runnable {
  final ConversationCache owner;

  FullRefreshTask(ConversationCache owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    ConversationCache.refreshRecipientIds(this.owner);
    ConversationCache.refreshContactIds(this.owner);
  }
}
