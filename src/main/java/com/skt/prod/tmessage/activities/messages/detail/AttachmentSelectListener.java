/*
 * Sends a click on an attachment's selector view to the detail view's listener as
 * onAttachmentAction, passing the attachment and the detail view itself. With no listener set, the
 * click does nothing.
 */
package com.skt.prod.tmessage.activities.messages.detail;

import android.view.View;

final class AttachmentSelectListener implements View.OnClickListener {
    final MessageDetailView detailView;
    final AttachmentHolder attachment;

    AttachmentSelectListener(MessageDetailView detailView, AttachmentHolder attachment) {
        this.detailView = detailView;
        this.attachment = attachment;
    }

    @Override
    public final void onClick(View view) {
        if (this.detailView.listener != null) {
            this.detailView.listener.onAttachmentAction(this.attachment.attachment, this.detailView);
        }
    }
}
