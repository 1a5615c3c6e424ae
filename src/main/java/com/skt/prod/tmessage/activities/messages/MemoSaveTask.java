/*
 * Saves the memo text typed in a detail view as the tag of the view's current message. On success
 * it posts a rebind of the view to the application handler and may show a confirmation toast.
 */
package com.skt.prod.tmessage.activities.messages;

import android.widget.Toast;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.messages.detail.MessageDetailView;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.model.ChatMessage;

final class MemoSaveTask implements Runnable {
  final TFavoriteMessageDetailActivity activity;
  final MessageDetailView holder;

  MemoSaveTask(TFavoriteMessageDetailActivity activity, MessageDetailView holder) {
    this.activity = activity;
    this.holder = holder;
  }

  @Override
  public final void run() {
    final ChatMessage msg = (ChatMessage) holder.getCurrentMessageModel();
    // Nothing happens when the view has no current message, and a false result from updateTag also
    // skips both the refresh and the toast.
    if (msg != null && TFavoriteMessageDetailActivity.updateTag(activity, (ChatMessage) holder.getCurrentMessageModel(), holder.getCurrentMemoText())) {
      TApplication.getInstance().getHandler().post(new PostSaveRefresh(this));
      // The toast appears only when msg reports a non-blank memo after the update, so clearing a
      // memo refreshes the view without a toast.
      if (!TextValidator.isBlank(msg.getMemo())) {
        AppToast.showToast(TApplication.getInstance().getString(R.string.memo_save_success), Toast.LENGTH_LONG);
      }
    }
  }
}
