/*
 * Dialog dismiss listener bound to an optional ChatMessage. With a message, it writes send_status
 * 101 for it through MessageActivityLauncher; only if that update changed a row, the message is a
 * slideshow and its updated-at time is in the past does it start the message's download.
 */
package com.skt.prod.tmessage.activities.base;

import android.content.ContentValues;
import android.content.DialogInterface;

import com.skt.prod.oma.mms.helper.MmsPartHelper;
import com.skt.prod.tmessage.activities.reservation.MessageActivityLauncher;
import com.skt.prod.tmessage.model.ChatMessage;

final class SendOnDismissListener implements DialogInterface.OnDismissListener {

    final TBaseWriteMessageActivity activity;
    final ChatMessage message;

    SendOnDismissListener(TBaseWriteMessageActivity tBaseWriteMessageActivity, ChatMessage chatMessage) {
        this.activity = tBaseWriteMessageActivity;
        this.message = chatMessage;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // With no message, dismissing the dialog has no effect.
        if (this.message != null) {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put("send_status", Integer.valueOf(101));
            if (MessageActivityLauncher.updateMessage(contentValues, this.message.externalId, this.message.isOutgoing()) != 0 && this.message.isSlideshow() && this.message.getUpdatedAt() < System.currentTimeMillis()) {
                MmsPartHelper.startDownload(this.message);
            }
        }
    }
}
