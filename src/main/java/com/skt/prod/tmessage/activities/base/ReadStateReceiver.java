/*
 * Broadcast receiver that keeps the fragment adapter's marked and extra collections in step with
 * read-state changes. It finds the message by the message_id extra, adds it to marked for
 * UNREAD_BY_USER, and removes it from both extra and marked for READ_BY_USER.
 */
package com.skt.prod.tmessage.activities.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.skt.prod.tmessage.model.ChatMessage;
import com.skt.prod.tmessage.database.dao.MessageDao;

final class ReadStateReceiver extends BroadcastReceiver {

    final TBaseMessagesFragment fragment;

    ReadStateReceiver(TBaseMessagesFragment tBaseMessagesFragment) {
        this.fragment = tBaseMessagesFragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null) {
            if (this.fragment.messageAdapter != null) {
                // A missing extra falls back to -1; if no message is found for the id, the
                // broadcast is ignored.
                ChatMessage messageById = MessageDao.getMessageById(intent.getLongExtra("message_id", -1));
                if (messageById != null) {
                    String action = intent.getAction();
                    // Any action other than these two is ignored.
                    if ("UNREAD_BY_USER".equals(action)) {
                        if (messageById != null) {
                            this.fragment.messageAdapter.marked.add(messageById);
                        }
                    } else if ("READ_BY_USER".equals(action)) {
                        if (messageById != null) {
                            this.fragment.messageAdapter.extra.remove(messageById);
                        }
                        if (messageById != null) {
                            this.fragment.messageAdapter.marked.remove(messageById);
                        }
                    }
                }
            }
        }
    }
}
