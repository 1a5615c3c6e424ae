package com.skt.prod.tmessage.activities.newmessage;

/**
 * Posted after contacts from the picker were added: applies them to the compose box, shows their
 * conversation and moves the focus to the message box.
 */
final class RecipientRefreshRetryTask implements Runnable {
	final NewMessageActivity activity;

	RecipientRefreshRetryTask(NewMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.onRecipientsChanged();
		this.activity.loadConversationForRecipients();
		this.activity.focusInitialInput();
	}
}
