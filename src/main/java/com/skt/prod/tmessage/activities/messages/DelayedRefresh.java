/*
 * Posted by MessageOpenHandler after a delay to reload the message the detail activity currently
 * shows.
 */
package com.skt.prod.tmessage.activities.messages;

final class DelayedRefresh implements Runnable {
  final MessageOpenHandler parent;

  DelayedRefresh(MessageOpenHandler parent) {
    this.parent = parent;
  }

  @Override
  public final void run() {
    parent.activity.reloadCurrentMessage();
  }
}
