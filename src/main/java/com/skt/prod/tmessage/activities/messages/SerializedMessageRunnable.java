/*
 * Deletes a message while holding the fragment's load semaphore, so the delete does not run
 * alongside other work that takes the same semaphore.
 */
package com.skt.prod.tmessage.activities.messages;

import com.skt.prod.tmessage.activities.base.AbsMessageFragment;
import com.skt.prod.tmessage.activities.base.TBaseMessagesFragment;
import com.skt.prod.tmessage.model.ChatMessage;

final class SerializedMessageRunnable implements Runnable {
	final TMessagesActivity activity;
	final TBaseMessagesFragment fragment;
	final ChatMessage message;

	SerializedMessageRunnable(TMessagesActivity activity, TBaseMessagesFragment fragment,
			ChatMessage message) {
		this.activity = activity;
		this.fragment = fragment;
		this.message = message;
	}

	@Override
	public final void run() {
		AbsMessageFragment target = this.fragment;
		Runnable runnable = new MessageListRunnable(this);
		// Tracks whether a permit was taken, so finally releases only a permit that this run
		// actually holds.
		boolean acquired = false;
		try {
			target.loadSemaphore.acquire();
			acquired = true;
			// The delete runs synchronously on this thread while the permit is held.
			runnable.run();
		} catch (InterruptedException e) {
			// When interrupted while waiting for the permit, run ends without deleting anything
			// and without releasing a permit.
			return;
		}
		finally {
			if (acquired) {
				target.loadSemaphore.release();
			}
		}
	}
}
