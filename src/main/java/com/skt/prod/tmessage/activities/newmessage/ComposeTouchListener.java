package com.skt.prod.tmessage.activities.newmessage;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the recipient field closes the attachment grid; the touch itself goes on.
 */
final class ComposeTouchListener implements View.OnTouchListener {
	final NewMessageActivity activity;

	ComposeTouchListener(NewMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && this.activity.messageInputBox.isAttachGridShowing()) {
			this.activity.messageInputBox.hideAttachGrid();
		}
		return false;
	}
}
