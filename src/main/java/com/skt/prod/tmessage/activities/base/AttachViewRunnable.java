package com.skt.prod.tmessage.activities.base;

import com.skt.prod.oma.mms.helper.Attachment;
import com.skt.prod.tmessage.activities.widget.TComposeMessageView;

/**
 * Adds one attachment to the given compose view when run, so the add can be posted to run later.
 */
final class AttachViewRunnable implements Runnable {
    final TBaseWriteMessageActivity activity;
    final Attachment attachment;
    final TComposeMessageView view;

    AttachViewRunnable(final TBaseWriteMessageActivity activity2, final TComposeMessageView view2, final Attachment attachment2) {
        this.activity = activity2;
        this.view = view2;
        this.attachment = attachment2;
    }

    @Override
    public final void run() {
        this.view.addAttachment(this.attachment);
    }
}
