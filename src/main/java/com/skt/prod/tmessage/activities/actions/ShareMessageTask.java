/*
 * Builds a share intent for one chat message in the background and hands it to the callback, or
 * null when nothing can be shared. A message without attachments is shared as plain text.
 * Otherwise each usable attachment is copied to a file, and the shared MIME type is merged across
 * all copies. The result is a single or multiple send intent, with the message text added when
 * present.
 */
package com.skt.prod.tmessage.activities.actions;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.mms.MimeTypes;
import com.skt.prod.oma.mms.helper.MmsPartHelper;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.activities.base.LoadCallback;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.model.Attachment2;
import com.skt.prod.tmessage.model.ChatMessage;

import java.util.ArrayList;

final class ShareMessageTask extends ConfigurableTask {

    ShareMessageTask(LoadCallback listener) {
        this.listener = listener;
    }

    private final LoadCallback listener;

    /**
     * Built up across the attachment loop: filePaths holds each copied Uri in order, and mimeType
     * is the merged type of all of them.
     */
    private String mimeType = null;
    private final ArrayList filePaths = new ArrayList();

    @Override
    protected Object doInBackground(Object params[]) {
        if(params != null && params.length != 0) {
            final ChatMessage chatMessage = (ChatMessage)params[0];
            final ArrayList<Attachment2> attachments = chatMessage.copyAttachments();

            final int count = attachments.size();

            // Text-only path: an empty text yields null rather than an intent with no content.
            if(count == 0) {
                final String text = chatMessage.text;
                if(!TextValidator.isEmpty(text)) {
                    final Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, text);

                    return intent;
                }
                else {
                    return null;
                }
            }

            for (int i = 0; i < count; i++) {
                final Attachment2 attachment = attachments.get(i);
                // Unsupported and plain-text attachments are skipped, since the message text is
                // attached separately below.
                if (attachment != null && !attachment.isUnsupported) {
                    final Uri uri = attachment.uri;
                    final String type = attachment.mimeType;

                    if (uri != null && !"text/plain".equals(type)) {
                        final String originalFileName = MmsPartHelper.getDisplayName(uri);
                        if (TextValidator.isBlank(originalFileName) == false) {
                            final Uri copied = MmsPartHelper.copyUriToFile(originalFileName, uri, type);
                            // A failed copy only shows a toast; the loop continues with the
                            // remaining attachments.
                            if (copied == null) {
                                AppToast.showToast(R.string.new_message_unsupported_type, Toast.LENGTH_LONG);
                            } else {
                                filePaths.add(copied);

                                String eType;

                                if (MimeTypes.isImageType(type)) {
                                    eType = "image/*";
                                } else if (MimeTypes.isVideoType(type)) {
                                    eType = "video/*";
                                } else if (MimeTypes.isAudioType(type)) {
                                    eType = "audio/*";
                                } else {
                                    eType = type;
                                }

                                // Mixed attachment types fall back to a generic type
                                if(TextValidator.isBlank(mimeType)) {
                                    mimeType = eType;
                                }
                                else if(!eType.equalsIgnoreCase(mimeType)) {
                                    mimeType = "application/*";
                                }

                                if (DeviceProfile.isFoxconn()) {
                                    mimeType = mimeType.toLowerCase();
                                }
                            }
                        }
                    }
                }
            }

            // If every attachment was skipped or failed, the result is null even when the message
            // has text.
            if (TextValidator.isEmpty(filePaths)) {
                return null;
            }
            Intent intent;
            // One file uses ACTION_SEND with a single stream; several use ACTION_SEND_MULTIPLE
            // with the whole list.
            if (filePaths.size() == 1) {
                intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, (Uri) filePaths.get(0));
                intent.setType(mimeType);
            } else {
                intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, filePaths);
                intent.setType(mimeType);
            }
            if (!TextValidator.isBlank(chatMessage.text)) {
                intent.putExtra(Intent.EXTRA_TEXT, chatMessage.text);
            }

            return intent;
        }
        else {
            return null;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if(listener != null) {
            listener.onLoadStart();
        }
    }

    @Override
    protected void onPostExecute(Object intent) {
        if (listener != null) {
            listener.onLoadResult((Intent) intent);
        }
    }
}
