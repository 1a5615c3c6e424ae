package com.skt.prod.tmessage.activities.newmessage;

import com.skt.prod.tmessage.activities.messages.TMessagesActivity;

/**
 * After a send from this screen, opens the conversation the message went to and closes this
 * screen.
 */
final class OpenMessagesTask implements Runnable {
	final MessageLookupTask owner;
	final String address;

	OpenMessagesTask(MessageLookupTask owner, String address) {
		this.owner = owner;
		this.address = address;
	}

	@Override
	public final void run() {
		NewMessageActivity activity = this.owner.activity;
		activity.dismissProgress();
		if (!activity.isFinishing()) {
			TMessagesActivity.launchConversation(activity, this.owner.itemId, this.address, 1000, 3);
			activity.finish();
		}
	}
}
