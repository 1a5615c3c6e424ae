/*
 * Adapts link clicks from LinkTouchMovementMethod to the detail view's listener, passing the
 * view's shouldOpenInBrowser choice. With no listener it reports the URL as unhandled.
 */
package com.skt.prod.tmessage.activities.messages.detail;

final class UrlClickHandler implements UrlHandler {
    final MessageDetailView detailView;

    UrlClickHandler(MessageDetailView detailView) {
        this.detailView = detailView;
    }

    @Override
    public final boolean handleUrl(String url) {
        if (this.detailView.listener != null) {
            return this.detailView.listener.onLinkClick(url, this.detailView.shouldOpenInBrowser());
        }
        return false;
    }
}
