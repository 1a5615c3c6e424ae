/*
 * Posted by MemoSaveTask after a memo save; it passes the view's current message model back to
 * setCurrentMessageModel to rebind it.
 */
package com.skt.prod.tmessage.activities.messages;

final class PostSaveRefresh implements Runnable {
  final MemoSaveTask parent;

  PostSaveRefresh(MemoSaveTask parent) {
    this.parent = parent;
  }

  @Override
  public final void run() {
    parent.holder.setCurrentMessageModel(parent.holder.getCurrentMessageModel());
  }
}
