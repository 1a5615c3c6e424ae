/*
 * Forwards a throttled click on a message bubble to the bubble's layout event listener, and does
 * nothing when no listener is set.
 */
package com.skt.prod.tmessage.activities.messages;

import android.view.View;

import com.skt.prod.comm.lib.util.ThrottledClickListener;

final class BubbleClickListener2 extends ThrottledClickListener {

	final MessageBubbleView3 bubble;

	BubbleClickListener2(MessageBubbleView3 bubble) {
		this.bubble = bubble;
	}

	@Override
	public final void onThrottledClick(View v) {
		// The listener is read from the bubble on every click, so a listener set or cleared after
		// construction still takes effect.
		if (( bubble.layoutEventListener != null)) {
			( bubble.layoutEventListener).onBubbleClick(this.bubble);
		}
	}
}
