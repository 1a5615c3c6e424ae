/*
 * Lighter form of the compose callbacks for the extended callback interface, driving the same
 * write-message activity. Send checks only the one-own-number restriction, then treats a message
 * with no attachments as done through onComplete; otherwise it follows the same checkSendable,
 * reserved-or-immediate send and reset-or-complete order. Deleting an item touches only
 * messageSender, not any view.
 */
package com.skt.prod.tmessage.activities.base;

import android.widget.Toast;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.activities.widget.ComposeExCallback;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.oma.oem.config.OemConfig;

final class ComposeViewCallbacksLite implements ComposeExCallback {

    final TBaseWriteMessageActivity activity;

    ComposeViewCallbacksLite(TBaseWriteMessageActivity tBaseWriteMessageActivity) {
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
        this.activity.setReservationMode(false, 0, false);
    }

    @Override
    public final boolean onSendClicked() {
        // Under restriction, a null list, zero or several recipients, or a first recipient that is
        // not the own number shows the warning and returns false.
        if (OemConfig.isRestricted() && (this.activity.recipients == null || this.activity.recipients.size() != 1 || !AppUtils.isOwnPhoneNumber((String) this.activity.recipients.get(0)))) {
            AppToast.showToast(R.string.new_message_warning_body, Toast.LENGTH_SHORT);
            return false;
        } else if (this.activity.messageSender.getAttachmentCount() == 0) {
            this.activity.onComplete();
            return true;
        } else {
            boolean checkSendable;
            if (this.activity.checkSendable()) {
                // Reserved sends need a time that passes isTimeAfterNextMinute, then sendAtTime; others use
                // sendComposedMessage.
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
            // On success reservation mode is cleared; on any failure, including a too-soon
            // reserved time, onComplete runs.
            if (checkSendable) {
                this.activity.setReservationMode(false, 0, false);
            } else {
                this.activity.onComplete();
            }
            return true;
        }
    }

    @Override
    public final boolean isPanelShown() {
        return this.activity.supportsSaveDraft();
    }

    @Override
    public final boolean expandPanel() {
        return this.activity.supportsReservation();
    }

    @Override
    public final void onItemDeleted(int i) {
        // Out-of-range indexes are ignored, and the result of removeAttachment is not used.
        if (i >= 0 && i < this.activity.messageSender.getAttachmentCount()) {
            this.activity.messageSender.removeAttachment(i);
        }
    }
}
