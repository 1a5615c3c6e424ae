/*
 * WorkListener that holds one message and a completion callback, and from both onItem and
 * onComplete starts a named background thread that deletes that message. onItem first reports the
 * sent message: to the own number it notifies MessageActivityLauncher, otherwise it records the
 * message uri and timestamp in the shared recent-MMS cache.
 */
package com.skt.prod.oma.mms.helper;

import android.net.Uri;

import com.skt.prod.tmessage.activities.reservation.MessageActivityLauncher;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.messagecreator.WorkListener;
import com.skt.prod.tmessage.cache.MmsSpamCache;
import com.skt.prod.tmessage.model.ChatMessage;

final class ReservationDeleteListener implements WorkListener {
	final ChatMessage message;
	final Runnable callback;

	ReservationDeleteListener(ChatMessage message, Runnable callback) {
		this.message = message;
		this.callback = callback;
	}

	@Override
	public final void onItem(final ChatMessage message) {
		if(message != null) {
			if(AppUtils.isOwnPhoneNumber(message.address)) {
				Uri uri = message.getUri();
				if(uri != null) {
					MessageActivityLauncher.notifySendResult(message.id, uri.toString(), message.isOutgoing(), true);
				}
			} else if(message.getUri() != null) {
				MmsSpamCache spamCache = MmsSpamCache.getInstance();
				String uriString = message.getUri().toString();
				long timestamp = message.getTimestamp();
				// The recent-MMS cache is a shared singleton, so updates are made while holding
				// its lock.
				synchronized(spamCache.recentMms) {
					spamCache.recentMms.remember(uriString, timestamp);
				}
			}
		}
		// Deletion runs on its own thread so the caller does not wait on MessageDeleter.
		Thread thread = new Thread(new DeleteReservationTask(this), "deleteReservationMessage");
		thread.start();
	}

	@Override
	public final void onComplete() {
		Thread thread = new Thread(new ReservationCleanupTask(this), "deleteReservationMessage");
		thread.start();
	}
}
