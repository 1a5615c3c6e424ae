/*
 * Runnable that reloads the conversation on the messages activity.
 */
package com.skt.prod.tmessage.activities.messages;

final class RefreshMessagesRunnable implements Runnable {
	final TMessagesActivity activity;

	RefreshMessagesRunnable(TMessagesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// The activity does the loading itself. This runnable only defers the call until it is
		// run.
		this.activity.loadConversation();
	}
}
