/*
 * WorkListener tied to a SendClickListener. Each reported item shows a send-success toast.
 */
package com.skt.prod.tmessage.activities.quickreplyaot;

import android.widget.Toast;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.business.messagecreator.WorkListener;
import com.skt.prod.tmessage.model.ChatMessage;

final class SendResultCallback implements WorkListener {
	
    final SendClickListener sendClickListener;

	SendResultCallback(SendClickListener _sendClickListener) {
		this.sendClickListener = _sendClickListener;
	}
	
	@Override
	public final void onItem(ChatMessage message) {
		AppToast.showToast(R.string.message_send_success, Toast.LENGTH_SHORT);
	}

	/**
	 * Completion shows the draft_message_saved string, the same string that DraftSavedCallback
	 * shows for each item.
	 */
	@Override
	public final void onComplete() {
		AppToast.showToast(R.string.draft_message_saved, Toast.LENGTH_SHORT);
		
	}	
	
}
