/*
 * A Runnable that asks the favorite detail activity to update its header when run.
 */
package com.skt.prod.tmessage.activities.messages;

final class RefreshTask implements Runnable {
  final TFavoriteMessageDetailActivity activity;

  RefreshTask(TFavoriteMessageDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    activity.updateHeader();
  }
}
