/*
 * Fills a file-style attachment row with an icon and a name. Audio attachments get the large audio
 * icon and their raw name. vCard types get the contact icon, and a blank name, or a name
 * containing PART, is replaced by a localized placeholder text. Every other type gets the generic
 * file icon and its name.
 */
package com.skt.prod.tmessage.activities.messages.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.model.Attachment2;

import java.util.Locale;

final class FileAttachmentHolder extends AttachmentHolder {
    private final ImageView icon;
    private final TextView nameView;

    FileAttachmentHolder(View attachmentView, Attachment2 attachment) {
        super(attachmentView, attachment);
        this.icon = (ImageView) attachmentView.findViewById(R.id.image);
        this.nameView = (TextView) attachmentView.findViewById(R.id.file_name);
        // Any listeners on the icon and name views are removed. Clicks are wired by
        // MessageDetailView on the download and selector views.
        this.icon.setOnClickListener(null);
        this.nameView.setOnClickListener(null);
    }

    @Override
    public final void bind() {
        // The audio flag is checked before any mime type, so an audio attachment never reaches the
        // mime type checks below.
        if (this.attachment.isAudio) {
            Attachment2 attachment = this.attachment;
            if (attachment != null) {
                this.icon.setImageResource(R.drawable.msg_icon_audio_large);
                this.icon.setVisibility(View.VISIBLE);
                this.nameView.setText(attachment.name);
                return;
            }
            return;
        }
        String name;
        Attachment2 attachment = this.attachment;
        if (attachment != null) {
            // For non-audio attachments mimeType must be non-null, because it is upper-cased
            // without a check.
            String mimeType = attachment.mimeType;
            // Matching is case-insensitive through upper-casing in the default locale. For
            // example, text/x-vcard contains VCARD.
            if (mimeType.toUpperCase(Locale.getDefault()).contains("VCARD")) {
                this.icon.setImageResource(R.drawable.msg_icon_contact_large);
            } else if (mimeType.toUpperCase(Locale.getDefault()).contains("VCALENDAR") || mimeType.toUpperCase(Locale.getDefault()).contains("VTODO")) {
                this.icon.setImageResource(R.drawable.msg_icon_file);
            } else {
                this.icon.setImageResource(R.drawable.msg_icon_file);
            }
            name = attachment.name;
            if (mimeType.toUpperCase(Locale.getDefault()).contains("VCARD")) {
                // Example: a vCard named PART_1.vcf, or one with an empty name, shows the
                // there_is_attached_address string instead of its name.
                if (TextValidator.isBlank(name) || name.contains("PART")) {
                    name = TApplication.getInstance().getString(R.string.there_is_attached_address);
                }
                this.nameView.setText(name);
                this.icon.setImageResource(R.drawable.msg_icon_contact_large);
            } else {
                this.nameView.setText(name);
                this.icon.setImageResource(R.drawable.msg_icon_file);
            }
            this.icon.setVisibility(View.VISIBLE);
        }
    }
}
