/*
 * Removes every attachment from the send-test activity on a throttled tap, unless a send is
 * running, in which case it only shows a toast.
 */
package com.skt.prod.tmessage.activities.development;

import android.view.View;

import com.skt.prod.comm.lib.util.ThrottledClickListener;

final class ClearAttachClickListener extends ThrottledClickListener {
    final TDevelopmentSendMessageTestActivity activity;

    ClearAttachClickListener(TDevelopmentSendMessageTestActivity tDevelopmentSendMessageTestActivity) {
        this.activity = tDevelopmentSendMessageTestActivity;
    }

    @Override
    public final void onThrottledClick(View view) {
        if (!this.activity.sending) {
            // The thumbnail views, the MMS sender's attachments and the activity's list are
            // cleared together so all three stay consistent.
            this.activity.attachmentContainer.removeAllViews();
            this.activity.mmsSender.clearAttachments();
            this.activity.attachments.clear();
            return;
        }
        this.activity.showToast("전송중입니다");
    }
}
