/*
 * Base for the per-attachment row holders. It keeps the attachment and the row's download view,
 * and each subclass fills the row's other views in bind.
 */
package com.skt.prod.tmessage.activities.messages.detail;

import android.view.View;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.model.Attachment2;

abstract class AttachmentHolder {
    public final Attachment2 attachment;
    public final View downloadView;

    AttachmentHolder(View attachmentView, Attachment2 attachment) {
        this.downloadView = attachmentView.findViewById(R.id.download);
        this.attachment = attachment;
    }

    public abstract void bind();
}
