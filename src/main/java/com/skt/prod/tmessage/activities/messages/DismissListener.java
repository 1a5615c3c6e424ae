/*
 * A dismiss listener that holds the favorite message detail activity; its onDismiss takes no
 * action.
 */
package com.skt.prod.tmessage.activities.messages;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnDismissListener {
  final TFavoriteMessageDetailActivity activity;

  DismissListener(TFavoriteMessageDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onDismiss(DialogInterface dialog) {
  }
}
