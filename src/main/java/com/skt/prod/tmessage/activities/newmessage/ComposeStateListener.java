package com.skt.prod.tmessage.activities.newmessage;

/**
 * Applies a change of the recipient field to the compose box.
 */
final class ComposeStateListener implements ContactTextCallback {
	final NewMessageActivity activity;

	ComposeStateListener(NewMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAction() {
		this.activity.onRecipientsChanged();
	}
}
