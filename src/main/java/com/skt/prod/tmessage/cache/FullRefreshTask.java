package com.skt.prod.tmessage.cache;

final class FullRefreshTask implements Runnable {
  final ConversationCache owner;

  FullRefreshTask(ConversationCache owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    // Runs refreshThreads, then refreshContacts, in that order, on the calling thread.
    ConversationCache.refreshThreads(this.owner);
    ConversationCache.refreshContacts(this.owner);
  }
}
