/*
 * WorkListener for draft saving. Each reported item shows a short draft-saved toast, and
 * completion is ignored.
 */
package com.skt.prod.tmessage.activities.quickreplyaot;

import android.widget.Toast;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.business.messagecreator.WorkListener;
import com.skt.prod.tmessage.model.ChatMessage;

final class DraftSavedCallback implements WorkListener {
	
    final QuickReplyService service;

	DraftSavedCallback(QuickReplyService _service) {
		this.service = _service;
	}

	@Override
	public final void onItem(ChatMessage message) {
		AppToast.showToast(R.string.draft_message_saved, Toast.LENGTH_SHORT); 
	}

	/**
	 * Nothing more happens at the end, because the toast has already been shown for each item.
	 */
	@Override
	public final void onComplete() {
	}
}
