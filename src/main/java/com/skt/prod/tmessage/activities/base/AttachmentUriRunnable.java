/*
 * Runnable that, when the activity holds a captured-image URI, turns that URI's file path into a
 * media URI through MmsPartHelper and adds it as an attachment; with no URI it does nothing.
 */
package com.skt.prod.tmessage.activities.base;

import com.skt.prod.oma.mms.helper.MmsPartHelper;

import java.io.File;

final class AttachmentUriRunnable implements Runnable {

    final TBaseWriteMessageActivity activity;

    AttachmentUriRunnable(TBaseWriteMessageActivity tBaseWriteMessageActivity) {
        this.activity = tBaseWriteMessageActivity;
    }

    @Override
    public final void run() {
        if (this.activity.imageCaptureUri != null) {
            this.activity.addAttachmentFromUri(MmsPartHelper.getMediaUriForFile(new File(this.activity.imageCaptureUri.getPath())));
        }
    }
}
