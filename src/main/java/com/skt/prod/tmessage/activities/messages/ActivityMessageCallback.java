/*
 * Handles message actions raised to the conversation activity. A selected message is either shown
 * in the reservation dialog or, if applyTempMessage accepts it, deleted and turned into
 * reservation mode. A selected draft goes to the current messages fragment. A selected number
 * opens the new-message screen, first queuing SendInputRunnable when the compose box holds input.
 * All three methods work on the shared TMessagesActivity, and the first two check its destroyed
 * flag before acting.
 */
package com.skt.prod.tmessage.activities.messages;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.activities.actions.MessageDeleter;
import com.skt.prod.tmessage.activities.base.AbsMessageFragment;
import com.skt.prod.tmessage.activities.base.MessageActionListener;
import com.skt.prod.tmessage.activities.base.TBaseMessagesFragment;
import com.skt.prod.tmessage.activities.newmessage.NewMessageActivity;
import com.skt.prod.tmessage.model.ChatMessage;

import java.util.ArrayList;

final class ActivityMessageCallback implements MessageActionListener {
    final TMessagesActivity activity;

    ActivityMessageCallback(TMessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMessageSelectedWithFlag(ChatMessage message, boolean resend) {
        block2:
        {
            // A null message or a destroyed activity breaks out of block2 at once, which skips the
            // whole try.
            if (message == null || this.activity.isDestroyed) break block2;
            // Any exception from the dialog, apply or delete step is swallowed, so a failure
            // partway through leaves whatever state had already changed.
            try {
                if (resend) {
                    this.activity.showReservationDialog(message);
                } else if (this.activity.applyTempMessage(message)) {
                    ArrayList<ChatMessage> arrayList = new ArrayList<ChatMessage>();
                    arrayList.add(message);
                    // Reservation mode is entered only if deleteByType reports at least one
                    // removed item, and it uses the message's updated time and remind flag.
                    if (MessageDeleter.deleteByType(arrayList) > 0) {
                        this.activity.setReservationMode(true, message.getUpdatedAt(), message.isReservationRemind());
                    }
                }
            } catch (Exception e) {
                // empty catch block
            }
        }
    }

    @Override
    public final void onMessageSelected(ChatMessage message) {
        AbsMessageFragment currentFragment;
        // This acts only while the activity is alive, not finishing, and showing a
        // TBaseMessagesFragment; any other fragment type is ignored.
        if (!this.activity.isDestroyed && !this.activity.finishPending && (currentFragment = this.activity.getCurrentFragment()) != null && currentFragment instanceof TBaseMessagesFragment) {
            this.activity.dismissProgress();
            this.activity.handleDraftMessage((TBaseMessagesFragment)currentFragment, message);
        }
    }

    @Override
    public final void onNumberSelected(final String message) {
        // A blank number does nothing.
        if (!TextValidator.isBlank(message)) {
            // When the compose box holds text, the send is queued with SendInputRunnable, which
            // opens the new-message screen itself, so the return stops a second launch here.
            if (this.activity.composeView != null && !this.activity.composeView.isInputEmpty()) {
                this.activity.showProgress("", false);
                this.activity.sendMessage(new SendInputRunnable(this, message));
                return;
            }
            NewMessageActivity.startWithRecipient(this.activity, message);
        }
    }
}
