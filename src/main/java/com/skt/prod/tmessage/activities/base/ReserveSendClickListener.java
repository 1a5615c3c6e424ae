/*
 * Confirm handler of the reservation date-time dialog. A new message, or one that is not a
 * slideshow, just puts the activity into reservation mode with the picker's time and remind flag;
 * an existing slideshow is rescheduled by updating its stored row, then the local DAO copy. Either
 * way the dialog's dismiss listener is removed before the dialogs close.
 */
package com.skt.prod.tmessage.activities.base;

import android.content.ContentValues;
import android.view.View;

import com.skt.prod.tmessage.activities.reservation.MessageActivityLauncher;
import com.skt.prod.tmessage.activities.reservation.picker.DateTimePicker;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.model.ChatMessage;

final class ReserveSendClickListener implements View.OnClickListener {

    final TBaseWriteMessageActivity activity;
    final DateTimePicker picker;
    final ChatMessage message;

    ReserveSendClickListener(TBaseWriteMessageActivity tBaseWriteMessageActivity, DateTimePicker dateTimePicker, ChatMessage chatMessage) {
        this.activity = tBaseWriteMessageActivity;
        this.picker = dateTimePicker;
        this.message = chatMessage;
    }

    @Override
    public final void onClick(View view) {
        // Nothing happens, and the dialog stays open, unless the chosen time passes isTimeAfterNextMinute.
        if (TBaseWriteMessageActivity.isTimeAfterNextMinute(this.picker.getSettingTime())) {
            if (this.message == null || !this.message.isSlideshow()) {
                this.activity.setReservationMode(true, this.picker.getSettingTime(), this.picker.reserveRemind);
            } else {
                ContentValues contentValues = new ContentValues();
                // Outgoing messages store milliseconds, others seconds: a picked 90,000 ms is
                // stored as 90 for a non-outgoing message.
                contentValues.put("reserved_time", Long.valueOf(this.message.isOutgoing() ? this.picker.getSettingTime() : this.picker.getSettingTime() / 1000));
                contentValues.put("send_status", Integer.valueOf(101));
                contentValues.put("reservation_remind", Integer.valueOf(this.picker.reserveRemind ? 1 : 0));
                // The in-memory message and the DAO row change only when the launcher update
                // touched at least one row.
                if (MessageActivityLauncher.updateMessage(contentValues, this.message.externalId, this.message.isOutgoing()) > 0) {
                    this.message.setTimestamp(this.picker.getSettingTime());
                    this.message.reservationInsertedTimestamp = System.currentTimeMillis();
                    this.message.reservationRemind = this.picker.reserveRemind ? 1 : 0;
                    MessageDao.updateByExternalId(this.message.externalId, this.message.isOutgoing(), false, true, this.message.toContentValues());
                }
            }
            // Clearing the dismiss listener first keeps dismissDialogs from firing it, so it runs
            // only when the dialog closes another way.
            if (this.activity.reservationDialog != null) {
                this.activity.reservationDialog.setOnDismissListener(null);
            }
            this.activity.dismissDialogs();
        }
    }
}
