/*
 * Runnable that makes the given ConversationCache run its reload method when it is executed.
 */
package com.skt.prod.tmessage.cache;

final class CleanupTask implements Runnable {
  final ConversationCache owner;

  CleanupTask(ConversationCache owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    this.owner.reload();
  }
}
