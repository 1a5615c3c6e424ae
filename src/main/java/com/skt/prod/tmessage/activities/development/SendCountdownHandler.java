/*
 * Drives the repeating send in the send-test activity. Each message it handles sends once,
 * restarts the on-screen countdown, and queues the next message after remainTime seconds.
 */
package com.skt.prod.tmessage.activities.development;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.skt.prod.tmessage.application.TApplication;

final class SendCountdownHandler extends Handler {
    final TDevelopmentSendMessageTestActivity activity;

    SendCountdownHandler(TDevelopmentSendMessageTestActivity tDevelopmentSendMessageTestActivity, Looper looper) {
        super(looper);
        this.activity = tDevelopmentSendMessageTestActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        TDevelopmentSendMessageTestActivity.sendMessage(this.activity);
        TApplication.getInstance().getHandler().post(this.activity.sendRunnable);
        // startTime becomes the moment of the next send, which SendCountdownRunnable counts down
        // to. For example, a remainTime of 90 sets a deadline 90 000 ms from now.
        this.activity.startTime = System.currentTimeMillis() + (this.activity.remainTime * 1000L);
        // Queues message code 1 on activity.sendHandler with the same delay, so the cycle repeats
        // for as long as that message stays pending.
        this.activity.sendHandler.sendMessageDelayed(this.activity.sendHandler.obtainMessage(1), this.activity.remainTime * 1000L);
    }
}
