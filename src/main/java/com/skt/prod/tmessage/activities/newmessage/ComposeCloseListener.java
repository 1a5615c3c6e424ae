package com.skt.prod.tmessage.activities.newmessage;

/**
 * Called when recipients were committed or rebuilt in the recipient field.
 */
final class ComposeCloseListener implements ContactTextDismissCallback {
	final NewMessageActivity activity;

	ComposeCloseListener(NewMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss() {
		this.activity.onRecipientsChanged();
		this.activity.loadConversationForRecipients();
	}
}
