/*
 * Adapter that routes compose-view events to the write-message activity: attachment buttons, the
 * reservation dialog and its cancel, send, attachment deletion and two capability queries. Send
 * passes a chain of gates in order: the one-own-number restriction, USIM presence, an
 * empty-content check, checkSendable, then a reserved or immediate send. Afterwards a successful
 * send clears reservation mode (off, time 0, no remind), while a failure calls onComplete.
 * Deletion removes from messageSender first and only then from the view's attachContainer, so both
 * stay indexed alike.
 */
package com.skt.prod.tmessage.activities.base;

import android.widget.Toast;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.oem.config.OemConfig;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.activities.widget.ComposeCallback;
import com.skt.prod.tmessage.activities.widget.TComposeMessageView;
import com.skt.prod.tmessage.attachment.AppUtils;

final class ComposeViewCallbacks implements ComposeCallback {

    final TBaseWriteMessageActivity activity;

    ComposeViewCallbacks(TBaseWriteMessageActivity tBaseWriteMessageActivity) {
        this.activity = tBaseWriteMessageActivity;
    }

    @Override
    public final void onActionClicked(int i) {
        this.activity.handleAttachmentButton(i);
    }

    @Override
    public final void onPrimaryAction() {
        this.activity.showReservationDialog(null);
    }

    @Override
    public final void onSecondaryAction() {
        // Turns reservation mode off with a zero time and no reminder; the same call follows a
        // successful send.
        this.activity.setReservationMode(false, 0, false);
    }

    @Override
    public final boolean onSendClicked() {
        TComposeMessageView composeView;
        // When sending is restricted, only a single own-number recipient is allowed
        if (OemConfig.isRestricted() && (this.activity.recipients == null || this.activity.recipients.size() != 1 || !AppUtils.isOwnPhoneNumber((String) this.activity.recipients.get(0)))) {
            AppToast.showToast(R.string.new_message_warning_body, Toast.LENGTH_SHORT);
            // Returning false tells the caller the click was refused; every path past the two
            // warnings returns true.
            return false;
        } else if (!OemConfig.hasUsim()) {
            AppToast.showToast(R.string.new_message_warning_body_no_usim, Toast.LENGTH_SHORT);
            return false;
        } else {
            composeView = this.activity.getComposeView();
            // No attachments and a missing or empty input box leave nothing to send, so the
            // activity is just completed.
            if (this.activity.messageSender.getAttachmentCount() == 0 && (composeView == null || TextValidator.isEmpty((CharSequence) composeView.getInputMessage()))) {
                this.activity.onComplete();
            } else {
                boolean checkSendable;
                // Reserved sends need a time that passes isTimeAfterNextMinute before sendAtTime runs;
                // immediate sends go through sendComposedMessage.
                if (this.activity.checkSendable()) {
                    if (this.activity.reservationMode) {
                        if (TBaseWriteMessageActivity.isTimeAfterNextMinute(this.activity.reservationTime)) {
                            checkSendable = this.activity.sendAtTime(this.activity.reservationTime, this.activity.useReservationRemind);
                        } else {
                            checkSendable = false;
                        }
                    } else {
                        checkSendable = TBaseWriteMessageActivity.sendComposedMessage(this.activity);
                    }
                } else {
                    checkSendable = false;
                }
                // Only a completed send resets reservation mode; a refused one (checkSendable
                // false, or a reserved time that is too soon) ends in onComplete instead.
                if (checkSendable) {
                    this.activity.setReservationMode(false, 0, false);
                } else {
                    this.activity.onComplete();
                }
            }
            return true;
        }
    }

    @Override
    public final boolean isPanelShown() {
        // The view's isPanelShown is answered with draft-saving support, and expandPanel below
        // with reservation support.
        return this.activity.supportsSaveDraft();
    }

    @Override
    public final boolean expandPanel() {
        return this.activity.supportsReservation();
    }

    @Override
    public final void onItemDeleted(int i) {
        // The index must lie within the sender's attachments and the removal must succeed before
        // the view is touched; with 2 attachments, i = 2 is ignored.
        if (i >= 0 && i < this.activity.messageSender.getAttachmentCount() && this.activity.messageSender.removeAttachment(i)) {
            TComposeMessageView composeView = this.activity.getComposeView();
            // The view's child at the same index is removed only if the container exists and has
            // that many children; visibility and input height are then redone to match.
            if (composeView != null && composeView.attachContainer != null && composeView.attachContainer.getChildCount() > i && i >= 0) {
                composeView.attachContainer.removeViewAt(i);
                composeView.updateAttachmentsVisibility();
                composeView.adjustInputBoxHeight();
            }
        }
    }
}
