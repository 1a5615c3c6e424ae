/*
 * Turns a list of selected URIs into MMS attachments and shows each one as a thumbnail on the
 * send-test activity. onPreExecute opens a progress dialog, and doInBackground fills this task's
 * own attachments list. onPostExecute then adds a thumbnail view and the attachment to the
 * activity for each entry that has a thumbnail, and closes the progress dialog. Results travel
 * through the attachments field, not through the task's return value.
 */
package com.skt.prod.tmessage.activities.development;

import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.mms.helper.Attachment;
import com.skt.prod.oma.mms.helper.MmsPartHelper;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.attachment.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;

final class AttachmentLoadTask extends ConfigurableTask {
    /**
     * Filled by loadAttachments and copied into the activity by onPostExecute. Entries without a
     * thumbnail stay here and never reach the activity.
     */
    final ArrayList attachments = new ArrayList();
    final TDevelopmentSendMessageTestActivity activity;
    /**
     * Raw selection results. Entries that are not Uri instances are skipped.
     */
    final ArrayList uris;

    AttachmentLoadTask(TDevelopmentSendMessageTestActivity tDevelopmentSendMessageTestActivity, ArrayList arrayList) {
        this.activity = tDevelopmentSendMessageTestActivity;
        this.uris = arrayList;
    }

    private Void loadAttachments() {
        int size;
        // A null or empty list returns at once, leaving attachments empty.
        if (!(this.uris == null || (size = this.uris.size()) <= 0)) {
            for (int i = 0; i < size; i++) {
                // Each item is wrapped in its own try, so an exception on one URI drops only that
                // URI and the rest are still tried.
                try {
                    Object item = this.uris.get(i);
                    if (item instanceof Uri) {
                        // createAttachment may return null, and such items are dropped.
                        Attachment createAttachment = MmsPartHelper.createAttachment((Uri) item, null);
                        if (createAttachment != null) {
                            this.attachments.add(createAttachment);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        // Always returns null; the loaded attachments are read from the field instead.
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        return loadAttachments();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // With nothing loaded, the method goes straight to dismissing the progress dialog.
        if (!TextValidator.isEmpty(this.attachments)) {
            Iterator it = this.attachments.iterator();
            while (it.hasNext()) {
                Attachment attachment = (Attachment) it.next();
                // An attachment is added to the activity's list only when its thumbnail view is
                // added, so the container's views and activity.attachments stay in step.
                if (!(attachment == null || attachment.thumbnail == null)) {
                    ImageView imageView = new ImageView(this.activity);
                    // Each thumbnail is a 30 dp square with 1 dp padding, converted to pixels for
                    // the current screen density.
                    int dpToPx = AppUtils.dpToPx(30.0f);
                    int padding = AppUtils.dpToPx(1.0f);
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(dpToPx, dpToPx));
                    imageView.setPadding(padding, padding, padding, padding);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setImageBitmap(attachment.thumbnail);
                    this.activity.attachmentContainer.addView(imageView);
                    this.activity.attachments.add(attachment);
                }
            }
        }
        // Reached on every path, so the progress dialog opened in onPreExecute is always closed.
        this.activity.dismissProgress();
    }

    @Override
    protected final void onPreExecute() {
        this.activity.showProgress(this.activity.getString(R.string.attaching_selected_files), false);
    }
}
