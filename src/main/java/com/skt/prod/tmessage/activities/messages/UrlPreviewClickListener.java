/*
 * Opens the URL of a tapped preview view through the row's message bubble.
 */
package com.skt.prod.tmessage.activities.messages;

import android.view.View;

final class UrlPreviewClickListener implements View.OnClickListener {

	final MessageBubbleView3 bubble;

	UrlPreviewClickListener(MessageBubbleView3 bubble) {
		this.bubble = bubble;
	}

	@Override
	public final void onClick(View v) {

		// The tag is set to the preview URL by bindUrlPreview, which attaches this listener only
		// when that URL is non-blank.
		String url = (String) v.getTag();

		this.bubble.messageBubbleLayout.handleLinkClick(url);
	}
}
