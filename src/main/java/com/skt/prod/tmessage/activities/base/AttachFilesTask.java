/*
 * Turns a list of picked URIs into MMS attachments in the background and then shows them in the
 * compose view. loadAttachments builds each attachment, registers it with the activity's message
 * sender and keeps those the sender accepts; onPostExecute adds the kept ones to the compose view,
 * hiding the progress shown in onPreExecute from a finally block so it is dismissed even if adding
 * throws.
 */
package com.skt.prod.tmessage.activities.base;

import android.net.Uri;
import android.os.Parcelable;
import android.view.View;

import com.skt.prod.oma.mms.helper.Attachment;
import com.skt.prod.oma.mms.helper.MmsPartHelper;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.TComposeMessageView;

import java.util.ArrayList;

final class AttachFilesTask extends ConfigurableTask<Void, Void, Void> {
    final TBaseWriteMessageActivity activity;
    /**
     * Filled on the background thread and read on the UI thread only after doInBackground has
     * returned.
     */
    final ArrayList attachments = new ArrayList();
    final ArrayList uris;

    AttachFilesTask(final TBaseWriteMessageActivity activity, final ArrayList uris) {
        this.activity = activity;
        this.uris = uris;
    }

    @Override
    protected final Void doInBackground(final Void[] array) {
        return this.loadAttachments();
    }

    @Override
    protected final void onPreExecute() {
        this.activity.showProgress(this.activity.getString(R.string.attaching_selected_files), false);
    }

    @Override
    protected final void onPostExecute(final Void result) {
        try {
            final TComposeMessageView composeView = this.activity.getComposeView();
            // Attachments reach the compose view only when it exists and is visible; otherwise
            // they stay registered with the sender but are not displayed.
            if (composeView != null && composeView.getVisibility() == View.VISIBLE) {
                for (int i = 0, size = this.attachments.size(); i < size; ++i) {
                    composeView.addAttachment((Attachment)this.attachments.get(i));
                }
            }
        }
        finally {
            this.activity.dismissProgress();
        }
    }

    private Void loadAttachments() {
        if (this.uris != null && this.uris.size() > 0) {
            for (int i = 0, size = this.uris.size(); i < size; ++i) {
                try {
                    final Parcelable item = (Parcelable)this.uris.get(i);
                    // Items that are not Uri instances are ignored.
                    if (item instanceof Uri) {
                        final Attachment attachment = MmsPartHelper.createAttachment((Uri)item, null);
                        if (attachment != null && this.activity.messageSender.addAttachment(attachment)) {
                            this.attachments.add(attachment);
                        }
                    }
                }
                catch (Exception ex) {}
            }
        }
        return null;
    }
}
