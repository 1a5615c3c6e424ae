/*
 * Starts the send test on a throttled tap by passing the activity to the static
 * TDevelopmentSendMessageTestActivity.startSending.
 */
package com.skt.prod.tmessage.activities.development;

import android.view.View;

import com.skt.prod.comm.lib.util.ThrottledClickListener;

final class SendMessageClickListener extends ThrottledClickListener {
    final TDevelopmentSendMessageTestActivity activity;

    SendMessageClickListener(TDevelopmentSendMessageTestActivity tDevelopmentSendMessageTestActivity) {
        this.activity = tDevelopmentSendMessageTestActivity;
    }

    @Override
    public final void onThrottledClick(View view) {
        TDevelopmentSendMessageTestActivity.startSending(this.activity);
    }
}
