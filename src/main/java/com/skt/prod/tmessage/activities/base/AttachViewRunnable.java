/*
 * Holds a compose view and one attachment so that the attachment is added to the view only when
 * this runnable is run by whoever holds it.
 */
package com.skt.prod.tmessage.activities.base;

import com.skt.prod.oma.mms.helper.Attachment;
import com.skt.prod.tmessage.activities.widget.TComposeMessageView;

final class AttachViewRunnable implements Runnable {
    final TBaseWriteMessageActivity activity;
    final Attachment attachment;
    final TComposeMessageView view;

    AttachViewRunnable(final TBaseWriteMessageActivity activity, final TComposeMessageView view, final Attachment attachment) {
        this.activity = activity;
        this.view = view;
        this.attachment = attachment;
    }

    @Override
    public final void run() {
        this.view.addAttachment(this.attachment);
    }
}
