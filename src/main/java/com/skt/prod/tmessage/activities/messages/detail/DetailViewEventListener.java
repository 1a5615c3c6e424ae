/*
 * Callbacks that the detail view raises for attachment actions, attachment clicks and link clicks.
 * onLinkClick reports whether the link was handled.
 */
package com.skt.prod.tmessage.activities.messages.detail;

import com.skt.prod.tmessage.model.Attachment2;

public interface DetailViewEventListener {
    void onAttachmentAction(Attachment2 attachment, MessageDetailView messageDetailView);

    void onAttachmentClick(Attachment2 attachment);

    boolean onLinkClick(String url, boolean openInBrowser);
}
