/*
 * Runnable that makes ConversationCache refresh the owner's canonical addresses when it is
 * executed.
 */
package com.skt.prod.tmessage.cache;

final class LoadTask implements Runnable {
  final ConversationCache owner;

  LoadTask(ConversationCache owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    ConversationCache.refreshCanonicalAddresses(owner);
  }
}
