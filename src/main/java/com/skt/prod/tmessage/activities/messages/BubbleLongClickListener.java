/*
 * Long-click handler that is given to the URL preview views of a message bubble.
 */
package com.skt.prod.tmessage.activities.messages;

import android.view.View;

final class BubbleLongClickListener implements View.OnLongClickListener {
	final MessageBubbleView3 bubble;

	BubbleLongClickListener(MessageBubbleView3 bubble) {
		this.bubble = bubble;
	}

	@Override
	public final boolean onLongClick(View v) {
		// Returning false leaves the long click unconsumed, so the view takes no long-click action
		// of its own here.
		return false;
	}
}
