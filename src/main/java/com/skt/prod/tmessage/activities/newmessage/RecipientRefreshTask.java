package com.skt.prod.tmessage.activities.newmessage;

/**
 * Posted after recipients were added by address: applies them to the compose box and shows their
 * conversation.
 */
final class RecipientRefreshTask implements Runnable {
	final NewMessageActivity activity;

	RecipientRefreshTask(NewMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.onRecipientsChanged();
		this.activity.loadConversationForRecipients();
	}
}
