/*
 * Forwards a throttled click on an attachment's download view to the detail view's listener as
 * onAttachmentClick, passing the holder's attachment. The listener is read at click time, so no
 * listener means no action.
 */
package com.skt.prod.tmessage.activities.messages.detail;

import android.view.View;

import com.skt.prod.comm.lib.util.ThrottledClickListener;

final class AttachmentClickListener extends ThrottledClickListener {
    final MessageDetailView detailView;
    final AttachmentHolder attachment;

    AttachmentClickListener(MessageDetailView detailView, AttachmentHolder attachment) {
        this.detailView = detailView;
        this.attachment = attachment;
    }

    @Override
    public final void onThrottledClick(View view) {
        if (this.detailView.listener != null) {
            this.detailView.listener.onAttachmentClick(this.attachment.attachment);
        }
    }
}
