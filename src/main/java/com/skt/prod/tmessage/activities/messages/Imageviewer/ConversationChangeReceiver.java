/*
 * Calls restart(true) on the grouped image viewer activity's controller when a broadcast with the
 * action CONVERSATION_CHANGED arrives.
 */
package com.skt.prod.tmessage.activities.messages.Imageviewer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ConversationChangeReceiver extends BroadcastReceiver {
    final TMmsInThreadGropedImageViewActivity activity;

    ConversationChangeReceiver(TMmsInThreadGropedImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A null controller makes the broadcast a no-op; the intent must carry an action, since
        // getAction() is compared without a null check.
        if (intent.getAction().equals("CONVERSATION_CHANGED") && this.activity.controller != null) {
            this.activity.controller.restart(true);
        }
    }
}
