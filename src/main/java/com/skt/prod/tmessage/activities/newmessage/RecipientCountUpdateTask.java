package com.skt.prod.tmessage.activities.newmessage;

/**
 * Posted after the recipients changed: shows the conversation of the new recipients and checks
 * them for spam.
 */
final class RecipientCountUpdateTask implements Runnable {
	final NewMessageActivity activity;

	RecipientCountUpdateTask(NewMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (!this.activity.isFinishing()) {
			this.activity.loadConversationForRecipients();
			this.activity.checkRecipientsForSpam();
		}
	}
}
