/*
 * Handles a throttled tap on the attach control of the send-test activity. While no send is
 * running it opens the image selector; otherwise it shows a toast instead.
 */
package com.skt.prod.tmessage.activities.development;

import android.view.View;

import com.skt.prod.comm.lib.util.ThrottledClickListener;
import com.skt.prod.tmessage.activities.mediaselector.MediaSelectorFolderActivity;

final class AttachClickListener extends ThrottledClickListener {
    final TDevelopmentSendMessageTestActivity activity;

    AttachClickListener(TDevelopmentSendMessageTestActivity tDevelopmentSendMessageTestActivity) {
        this.activity = tDevelopmentSendMessageTestActivity;
    }

    @Override
    public final void onThrottledClick(View view) {
        if (!this.activity.sending) {
            // Hands the MMS sender's current attachment count and total size to the selector.
            MediaSelectorFolderActivity.startImageSelector(this.activity, this.activity.mmsSender.getAttachmentCount(), this.activity.mmsSender.getTotalSize());
        } else {
            this.activity.showToast("전송중입니다");
        }
    }
}
