/*
 * A load callback for sharing. It shows a blank progress on start, then treats the result as the
 * share Intent, dismisses the progress and opens a chooser titled with the sharing string.
 */
package com.skt.prod.tmessage.activities.messages;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.LoadCallback;
import com.skt.prod.tmessage.activities.widget.AppToast;

final class ShareCallback implements LoadCallback {
  final TFavoriteMessageDetailActivity activity;

  ShareCallback(TFavoriteMessageDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onLoadStart() {
    activity.showProgress("");
  }

  @Override
  public final void onLoadCancel() {}

  @Override
  public final void onLoadResult(Object result) {
    final Intent intent = (Intent) result;
    activity.dismissProgressDialog();
    // A null intent is reported with the unsupported-type toast instead of a chooser.
    if (intent == null) {
      AppToast.showToast(R.string.new_message_unsupported_type, Toast.LENGTH_LONG);
    } else {
      try {
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.sharing)));
      } catch (ActivityNotFoundException e) {
      }
    }
  }
}
