package com.skt.prod.tmessage.activities.newmessage;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.application.TApplication;

import java.util.ArrayList;

/**
 * Runs on its own thread: asks the number service about the recipients that are not contacts,
 * then checks the recipients again on the main thread.
 */
final class RecipientsUpdateTask implements Runnable {
	final NewMessageActivity activity;

	RecipientsUpdateTask(NewMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		ArrayList unknownRecipients = this.activity.getUnknownRecipients();
		if (!TextValidator.isEmpty(unknownRecipients) && SpamChecker.getInstance().lookUp(unknownRecipients)) {
			TApplication.getInstance().getHandler().post(new BlockSpamCheckTask(this.activity));
		}
	}
}
