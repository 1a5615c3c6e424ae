package com.skt.prod.tmessage.activities.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles CONVERSATION_CHANGED only. startVideoCapture() always runs first, then the pager is
 * reset if isPagerEnabled() returns true.
 */
final class ConversationChangedReceiver extends BroadcastReceiver {
    final TBaseMessagesActivity activity;

    ConversationChangedReceiver(TBaseMessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("CONVERSATION_CHANGED".equals(intent.getAction())) {
            this.activity.refreshHeaderAndMenu();
            if (this.activity.isPagerEnabled()) {
                this.activity.startLoadTask();
            }
        }
    }
}
