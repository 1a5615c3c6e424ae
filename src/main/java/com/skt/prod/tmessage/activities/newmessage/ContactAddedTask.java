package com.skt.prod.tmessage.activities.newmessage;

/**
 * Posted after a searched contact was added: the search list is emptied and the recipients are
 * applied.
 */
final class ContactAddedTask implements Runnable {
	final NewMessageActivity activity;

	ContactAddedTask(NewMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.contactAdapter.setItems(null);
		this.activity.onRecipientsChanged();
		this.activity.loadConversationForRecipients();
	}
}
