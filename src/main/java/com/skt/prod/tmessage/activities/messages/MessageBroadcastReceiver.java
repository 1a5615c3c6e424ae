/*
 * Broadcast receiver that keeps the conversation fragment in step with message events, and does
 * nothing once the fragment has no activity. Sent and folder-move events reload the messages,
 * while spam-suspicion and block-list changes rerun allItemsSynced.
 */
package com.skt.prod.tmessage.activities.messages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MessageBroadcastReceiver extends BroadcastReceiver {
    final TMessagesFragment fragment;

    MessageBroadcastReceiver(TMessagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (this.fragment.getActivity() != null) {
            // A null intent or action is skipped, and action strings not listed fall through the
            // switch with no effect.
            String action = intent == null ? null : intent.getAction();
            if (action != null) {
                switch (action) {
                    case "MESSAGE_SENT":
                        // A missing message_id reads as -1, so only a broadcast carrying a
                        // non-negative id triggers a reload.
                        long id = intent.getLongExtra("message_id", -1L);
                        if (id >= 0L) {
                            this.fragment.reloadMessages();
                        }
                        break;
                    case "SMS_MOVED_FOLDER":
                        this.fragment.reloadMessages();
                        break;
                    case "SPAM_SUSPICIOUS_NUMBER":
                    case "BLOCK_NUMBER_CHANGE":
                        this.fragment.allItemsSynced();
                        break;
                }
            }
        }
    }
}
