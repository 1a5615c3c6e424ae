/*
 * A load callback that shows a blank progress dialog when saving starts and dismisses it when the
 * result arrives; a cancel takes no action.
 */
package com.skt.prod.tmessage.activities.messages;

import com.skt.prod.tmessage.activities.base.LoadCallback;

final class SaveCallback implements LoadCallback {
  final TFavoriteMessageDetailActivity activity;

  SaveCallback(TFavoriteMessageDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onLoadStart() {
    activity.showProgressDialog("");
  }

  @Override
  public final void onLoadCancel() {}

  @Override
  public final void onLoadResult(Object result) {
    activity.dismissProgressDialog();
  }
}
