/*
 * Runnable that makes ConversationCache refresh the owner's recipient ids when it is executed.
 */
package com.skt.prod.tmessage.cache;

final class RefreshTask implements Runnable {
  final ConversationCache owner;

  RefreshTask(ConversationCache owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    ConversationCache.refreshRecipientIds(owner);
  }
}
