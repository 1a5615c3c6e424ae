/*
 * Callback interface through which a message row reports bubble clicks and the first showing of
 * its URL preview.
 */
package com.skt.prod.tmessage.activities.messages;

public interface MessageLayoutEventListener {
	public void onBubbleClick(MessageBubbleView3 bubble);

	/**
	 * Called from bindUrlPreview only when the preview goes from absent or hidden to visible.
	 */
	public void onUrlPreviewShown(MessageBubbleView3 bubble);
}
