/*
 * Receives RETRIEVE_TRANSACTION broadcasts. When the old id in the intent matches the message the
 * activity is waiting for, it loads the retrieved message by its new external id and shows it.
 */
package com.skt.prod.tmessage.activities.messages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.model.ChatMessage;

final class RetrieveResultReceiver extends BroadcastReceiver {
  final TFavoriteMessageDetailActivity activity;

  RetrieveResultReceiver(TFavoriteMessageDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onReceive(Context c, Intent i) {
    if (i != null) {
      final String action = i.getAction();
      if (action != null && action.equals("RETRIEVE_TRANSACTION")) {
        // A negative focused id means nothing is awaited; the -1 defaults for missing extras can
        // never match an awaited id.
        if (activity.focusedMessageId >= 0) {
          long oldUriInt = i.getLongExtra("OLD_URL", -1);
          if (oldUriInt == activity.focusedMessageId) {
            long newUriInt = i.getLongExtra("NEW_URL", -1);
            ChatMessage message = MessageDao.getMessageByExternalId(newUriInt, false, false, false);
            if (message != null) {
              activity.showMessage(message);
            }
            // Reset after any match, even when no message is found, so the wait ends either way.
            activity.focusedMessageId = 0;
          }
        }
      }
    }
  }
}
