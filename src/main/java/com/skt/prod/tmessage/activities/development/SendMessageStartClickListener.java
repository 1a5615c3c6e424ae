/*
 * Calls the send-test activity's stopSending on a throttled tap, so this listener ends sending
 * rather than starting it.
 */
package com.skt.prod.tmessage.activities.development;

import android.view.View;

import com.skt.prod.comm.lib.util.ThrottledClickListener;

final class SendMessageStartClickListener extends ThrottledClickListener {
    final TDevelopmentSendMessageTestActivity activity;

    SendMessageStartClickListener(TDevelopmentSendMessageTestActivity tDevelopmentSendMessageTestActivity) {
        this.activity = tDevelopmentSendMessageTestActivity;
    }

    @Override
    public final void onThrottledClick(View view) {
        this.activity.stopSending();
    }
}
