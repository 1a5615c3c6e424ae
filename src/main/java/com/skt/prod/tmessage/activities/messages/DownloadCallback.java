/*
 * A load callback that shows the downloading progress on the favorite detail activity when loading
 * starts and dismisses the progress dialog when a result arrives; a cancel takes no action.
 */
package com.skt.prod.tmessage.activities.messages;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.LoadCallback;

final class DownloadCallback implements LoadCallback {
  final TFavoriteMessageDetailActivity activity;

  DownloadCallback(TFavoriteMessageDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onLoadStart() {
    activity.showProgress(activity.getString(R.string.downloading));
  }

  @Override
  public final void onLoadCancel() {}

  @Override
  public final void onLoadResult(Object result) {
    activity.dismissProgressDialog();
  }
}
