/*
 * Refreshes the activity's header and menu for any of five broadcast actions covering spam,
 * blocked numbers, contact updates and conversation changes; both branches call the same method,
 * and all other actions are ignored.
 */
package com.skt.prod.tmessage.activities.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ConversationUpdateReceiver extends BroadcastReceiver {
    final TBaseMessagesActivity activity;

    ConversationUpdateReceiver(TBaseMessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("SPAM_SUSPICIOUS_NUMBER".equals(action) || "CONVERSATION_CHANGED".equals(action) || "CONTACT_UPDATE".equals(action)) {
            this.activity.refreshHeaderAndMenu();
        } else if ("SPAM_COUNT_CHANGE".equals(action) || "BLOCK_NUMBER_CHANGE".equals(action)) {
            this.activity.refreshHeaderAndMenu();
        }
    }
}
