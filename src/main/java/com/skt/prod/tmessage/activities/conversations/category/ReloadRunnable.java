/*
 * Reloads the cards for the activity reached through the given CardChangedReceiver, reading
 * yearMonth when run rather than when constructed.
 */
package com.skt.prod.tmessage.activities.conversations.category;

final class ReloadRunnable implements Runnable {
	final CardChangedReceiver receiver;
	
	ReloadRunnable(CardChangedReceiver receiver) {
		this.receiver = receiver;
	}
	
	@Override
	public final void run() {
		receiver.activity.loadCards(receiver.activity.yearMonth);
	}
}
