/*
 * Starts an MMS download for a message from the detail screen and schedules reloads to follow it.
 * When the download request succeeds and the transaction service is running, the current message
 * is reloaded right away and again after the configured send delay. The message's external id is
 * also recorded as the activity's active id.
 */
package com.skt.prod.tmessage.activities.messages;

import com.skt.prod.oma.mms.helper.MmsPartHelper;
import com.skt.prod.oma.mms.transaction.TransactionService;
import com.skt.prod.oma.oem.config.MmsConfig;
import com.skt.prod.tmessage.activities.messages.detail.MessageDetailViewListener;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.model.ChatMessage;

final class SendMessageListener implements MessageDetailViewListener {
	final TMessageDetailActivity activity;
	SendMessageListener(TMessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onMessageAction(ChatMessage message) {
		boolean sent = MmsPartHelper.tryDownloadMessage(activity, message);
		// If either condition fails, no reload is scheduled and activeId is left unchanged. The
		// result of tryDownloadMessage is still returned.
		if (sent && TransactionService.isRunning()) {
			activity.reloadCurrentMessage();

			// The delayed reload runs on the application handler after MmsConfig.getSendDelay()
			// milliseconds.
			TApplication.getInstance().getHandler()
					.postDelayed(new DelayedResendRunnable(this), MmsConfig.getSendDelay());
			activity.activeId = message.externalId;
		}
		return sent;
	}
}
