/*
 * Handles a RETRIEVE_TRANSACTION broadcast whose OLD_URL extra matches the activity's non-negative
 * activeId. It loads the message with the NEW_URL id, shows it if found, and then resets activeId.
 */
package com.skt.prod.tmessage.activities.messages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.model.ChatMessage;

final class RetrieveTransactionReceiver extends BroadcastReceiver {
    final TMessageDetailActivity activity;

    RetrieveTransactionReceiver(TMessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            // A missing OLD_URL reads as -1, which cannot match because activeId must be at least
            // 0 here.
            if (action != null && action.equals("RETRIEVE_TRANSACTION") && this.activity.activeId >= 0 && intent.getLongExtra("OLD_URL", -1) == this.activity.activeId) {
                ChatMessage chatMessage = MessageDao.getMessageByExternalId(intent.getLongExtra("NEW_URL", -1), false, false, false);
                if (chatMessage != null) {
                    this.activity.showMessage(chatMessage);
                }
                // activeId is reset to 0 even when no message was found for the new id.
                this.activity.activeId = 0;
            }
        }
    }
}
