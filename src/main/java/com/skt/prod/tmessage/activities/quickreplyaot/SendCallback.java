package com.skt.prod.tmessage.activities.quickreplyaot;

import com.skt.prod.tmessage.business.messagecreator.WorkListener;
import com.skt.prod.tmessage.model.ChatMessage;

/**
 * Hears the end of a reply sent from the service; once it is sent there is no unsent reply text
 * left to keep as a draft.
 */
final class SendCallback implements WorkListener {
	final QuickReplyService service;

	SendCallback(QuickReplyService service) {
		this.service = service;
	}

	@Override
	public final void onItem(ChatMessage item) {
	}

	@Override
	public final void onComplete() {
		this.service.pendingText = null;
	}
}
