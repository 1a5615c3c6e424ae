package com.skt.prod.tmessage.activities.base;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.activities.widget.ComposeExCallback;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.oma.oem.config.OemConfig;

/**
 * Compose-view callbacks for the lighter screen: no USIM check and no attachment views.
 */
final class ComposeViewCallbacksLite implements ComposeExCallback {

    final TBaseWriteMessageActivity activity;

    ComposeViewCallbacksLite(TBaseWriteMessageActivity tBaseWriteMessageActivity) {
        this.activity = tBaseWriteMessageActivity;
    }

    @Override
    public final void onActionClicked(int i) {
        TBaseWriteMessageActivity.access$3000(this.activity, i);
    }

    @Override
    public final void onPrimaryAction() {
        TBaseWriteMessageActivity.access$4000(this.activity);
    }

    @Override
    public final void onSecondaryAction() {
        this.activity.setReservationMode(false, 0, false);
    }

    @Override
    public final boolean onSendClicked() {
        // Same rule as the full screen: while restricted, only one recipient that is the user's
        // own number.
        if (OemConfig.isSendRestricted() && (this.activity.recipients == null || this.activity.recipients.size() != 1 || !AppUtils.isOwnPhoneNumber((String) this.activity.recipients.get(0)))) {
            AppToast.showToast(R.string.new_message_warning_body, 0);
            return false;
        } else if (this.activity.messageSender.getSendableItemCount() == 0) {
            this.activity.onMessageNotSent();
            return true;
        } else {
            boolean checkSendable;
            if (this.activity.checkSendable()) {
                // Reserved sends need a time that passes access$3100, then access$3200; others use
                // access$4500.
                if (this.activity.reservationMode) {
                    if (TBaseWriteMessageActivity.access$3100(this.activity.reservationTime)) {
                        checkSendable = TBaseWriteMessageActivity.access$3200(this.activity, this.activity.reservationTime, this.activity.useReservationRemind);
                    } else {
                        checkSendable = false;
                    }
                } else {
                    checkSendable = TBaseWriteMessageActivity.access$4500(this.activity);
                }
            } else {
                checkSendable = false;
            }
            // Reservation mode is cleared only when sending succeeded.
            if (checkSendable) {
                this.activity.setReservationMode(false, 0, false);
            } else {
                this.activity.onMessageNotSent();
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
        // Only the sender item is removed; this screen has no attachment views to update.
        if (i >= 0 && i < this.activity.messageSender.getItemCount()) {
            this.activity.messageSender.removeItem(i);
        }
    }
}
