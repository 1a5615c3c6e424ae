package com.skt.prod.tmessage.activities.newmessage;

import com.skt.prod.tmessage.attachment.AppUtils;

/**
 * Posted when the screen finishes: the keyboard of the recipient field is closed.
 */
final class FocusComposeTask implements Runnable {
	final NewMessageActivity activity;

	FocusComposeTask(NewMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (this.activity.recipientsInput != null) {
			AppUtils.hideSoftInputWithResult(this.activity.recipientsInput.editor);
		}
	}
}
