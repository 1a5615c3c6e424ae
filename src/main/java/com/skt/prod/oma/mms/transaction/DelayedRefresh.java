package com.skt.prod.oma.mms.transaction;

import com.skt.prod.tmessage.business.ChangeNotifier;

/**
 * Posted after an MMS send ends, so that the conversation lists show the message's new state.
 */
final class DelayedRefresh implements Runnable {
	final MmsSendTask task;
	final String messageUri;

	DelayedRefresh(MmsSendTask task, String messageUri) {
		this.task = task;
		this.messageUri = messageUri;
	}

	@Override
	public final void run() {
		ChangeNotifier.notifyConversationChanged();
	}
}
