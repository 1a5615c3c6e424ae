/*
 * Runnable that reloads the detail activity's current message when run.
 */
package com.skt.prod.tmessage.activities.messages;

final class DelayedResendRunnable implements Runnable {
	final SendMessageListener owner;

	DelayedResendRunnable(SendMessageListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {

		// Posted by SendMessageListener after the send delay, so this is the second reload after a
		// download starts.
		this.owner.activity.reloadCurrentMessage();
	}
}
