/*
 * Marks one message read or unread through MessageStateManager, then reloads it from MessageDao.
 * If the stored read flag matches the request, it updates the in-memory message and sends a local
 * broadcast. A blank progress is shown before the work and dismissed when the result arrives.
 */
package com.skt.prod.tmessage.activities.messages;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.MessageStateManager;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.model.ChatMessage;

import java.util.ArrayList;

final class ReadStateTask extends ConfigurableTask {
  final TFavoriteMessageDetailActivity activity;
  final ChatMessage message;
  final boolean read;

  ReadStateTask(TFavoriteMessageDetailActivity activity, ChatMessage message, boolean read) {
    this.activity = activity;
    this.message = message;
    this.read = read;
  }

  @Override
  protected final Object doInBackground(Object[] params) {
    ArrayList list = new ArrayList();
    // markListRead takes a list, so the single message is wrapped in one.
    list.add(message);

    MessageStateManager.markListRead(list, read);
    return MessageDao.getMessageById(message.id);
  }

  @Override
  protected final void onPostExecute(Object result) {
    final ChatMessage chatMessage = (ChatMessage) result;
    activity.dismissProgressDialog();
    // The broadcast is sent only when the reloaded row confirms the change. For example, read=true
    // with a stored read of 1 sets message.read to 1 and sends READ_BY_USER with the message id; a
    // mismatch leaves everything unchanged.
    if (read && chatMessage.read == 1) {
      message.read = 1;
      Intent intent = new Intent("READ_BY_USER");
      intent.putExtra("message_id", message.id);
      LocalBroadcastManager.getInstance(TApplication.getInstance()).sendBroadcast(intent);
    } else if (!read && chatMessage.read == 0) {
      message.read = 0;
      Intent intent = new Intent("UNREAD_BY_USER");
      intent.putExtra("message_id", message.id);
      LocalBroadcastManager.getInstance(TApplication.getInstance()).sendBroadcast(intent);
    }
  }

  @Override
  protected final void onPreExecute() {
    activity.showProgress("");
  }
}
