/*
 * Queued by ActivityMessageCallback.onNumberSelected through sendMessage. When it runs, it ends
 * the progress, empties the compose box and opens the new-message screen for the selected number.
 */
package com.skt.prod.tmessage.activities.messages;

import com.skt.prod.tmessage.activities.newmessage.NewMessageActivity;

final class SendInputRunnable implements Runnable {
    final ActivityMessageCallback owner;
    final String message;


    SendInputRunnable(ActivityMessageCallback owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run() {
        this.owner.activity.dismissProgress();
        // The input is cleared only if a compose view exists, but the new-message screen opens
        // either way.
        if (this.owner.activity.composeView != null) {
            this.owner.activity.composeView.clearInput();
            this.owner.activity.composeView.setInputMessage("");
        }
        NewMessageActivity.startWithRecipient(this.owner.activity, this.message);
    }
}
