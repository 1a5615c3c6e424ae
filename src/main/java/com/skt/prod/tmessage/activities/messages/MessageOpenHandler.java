/*
 * Retries downloading a pending MMS message from the detail view. On success it cancels the
 * activity's current load, schedules a reload after the configured refresh delay, and records the
 * message's external id so RetrieveResultReceiver can match the finished retrieval.
 */
package com.skt.prod.tmessage.activities.messages;

import com.skt.prod.oma.mms.helper.MmsPartHelper;
import com.skt.prod.oma.oem.config.MmsConfig;
import com.skt.prod.tmessage.activities.messages.detail.MessageDetailViewListener;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.model.ChatMessage;

final class MessageOpenHandler implements MessageDetailViewListener {
  final TFavoriteMessageDetailActivity activity;

  MessageOpenHandler(TFavoriteMessageDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public final boolean onMessageAction(ChatMessage cMsg) {
    /* 새로 pending 된 메시지 시도 */
    boolean success = MmsPartHelper.tryDownloadMessage(activity, cMsg);
    if (success) {
      activity.cancelLoad();
      TApplication.getInstance().getHandler().postDelayed(new DelayedRefresh(this), MmsConfig.getRefreshDelay());
      activity.focusedMessageId = cMsg.externalId;
    }
    return success;
  }
}
