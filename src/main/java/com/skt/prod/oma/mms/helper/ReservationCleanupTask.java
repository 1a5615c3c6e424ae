/*
 * Background job started by ReservationDeleteListener.onComplete: it deletes the listener's stored
 * message through MessageDeleter as a one-element list, then notifies the callback, using
 * onFinished for an ActivityRunnable and run for any other Runnable, and skipping a null callback.
 */
package com.skt.prod.oma.mms.helper;

import com.skt.prod.tmessage.activities.actions.MessageDeleter;
import com.skt.prod.tmessage.activities.base.ActivityRunnable;
import com.skt.prod.tmessage.model.ChatMessage;

import java.util.ArrayList;

final class ReservationCleanupTask implements Runnable {
	final ReservationDeleteListener owner;

	ReservationCleanupTask(ReservationDeleteListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		ArrayList<ChatMessage> messageList = new ArrayList<ChatMessage>();
		messageList.add(owner.message);
		MessageDeleter.deleteByType(messageList);
		if(owner.callback != null) {
			if(owner.callback instanceof ActivityRunnable) {
				((ActivityRunnable)owner.callback).onFinished();
			} else {
				owner.callback.run();
			}
		}
	}
}
