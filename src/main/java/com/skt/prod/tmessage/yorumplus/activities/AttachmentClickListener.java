/*
 * Turns a tap on a bubble's image into a MESSAGE_EVENT_TYPE_ATTACHMENT event, sent with an empty
 * Bundle through that bubble's notifyEvent.
 */
package com.skt.prod.tmessage.yorumplus.activities;

import android.os.Bundle;
import android.view.View;

import com.skt.prod.comm.lib.util.ThrottledClickListener;
import com.skt.prod.tmessage.activities.messages.MessageEventType;

final class AttachmentClickListener extends ThrottledClickListener {
	final YorumPlusReceiveBubble bubble;

	AttachmentClickListener(final YorumPlusReceiveBubble bubble) {
		super();
		this.bubble = bubble;
	}

	@Override
	public void onThrottledClick(View v) {
		bubble.notifyEvent(MessageEventType.MESSAGE_EVENT_TYPE_ATTACHMENT, new Bundle());
	}
}
