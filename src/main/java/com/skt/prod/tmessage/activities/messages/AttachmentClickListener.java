/*
 * Handles a throttled tap on an attachment view whose tag holds an Attachment2. An unsupported
 * MIME type gets a long toast. A supported one is forwarded to the owning bubble as an attachment
 * event carrying the content type and URI string.
 */
package com.skt.prod.tmessage.activities.messages;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.skt.prod.comm.lib.util.ThrottledClickListener;
import com.skt.prod.oma.mms.MimeTypes;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.model.Attachment2;

final class AttachmentClickListener extends ThrottledClickListener {
    final MessageBubbleView bubble;

    AttachmentClickListener(MessageBubbleView bubble) {
        this.bubble = bubble;
    }

    @Override
    public final void onThrottledClick(View v) {
        Attachment2 attachment = (Attachment2) v.getTag();
        // A view with no tag makes the click a no-op. Any tag that is present must be an
        // Attachment2, or the cast above throws.
        if (attachment != null) {
            if (!MimeTypes.isSupportedMimeType(attachment.mimeType)) {
                AppToast.showToast(R.string.new_message_unsupported_type_in_device, Toast.LENGTH_LONG);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("attachment_content_type", attachment.mimeType);
            bundle.putString("attachment_content_uri", attachment.uri.toString());
            this.bubble.notifyEvent(MessageEventType.MESSAGE_EVENT_TYPE_ATTACHMENT, bundle);
        }
    }
}
