/*
 * Opens the full conversation for the popup's message. It launches the splash activity in a new
 * task, with extras that route on to the messages screen and carry the thread id, the address and
 * any typed text as sms_body. The input box is cleared before launch, so the typed text travels
 * only in the intent.
 */
package com.skt.prod.tmessage.activities.quickreplyaot;

import android.content.Intent;
import android.view.View;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.activities.begin.TBeginSplashActivity;
import com.skt.prod.tmessage.activities.messages.ConversationInfo;

final class OpenConversationClickListener implements View.OnClickListener {
	
    final QuickReplyService service;

	OpenConversationClickListener(QuickReplyService _service) {
		this.service = _service;
	}

	@Override
	public final void onClick(View v) {
		Intent targetIntent;
		
		if (service.popupView.message != null) {
			targetIntent = new Intent(Intent.ACTION_MAIN);
			targetIntent.setClass(service, TBeginSplashActivity.class);
			targetIntent.setFlags(
				Intent.FLAG_ACTIVITY_NEW_TASK |
				Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			
			targetIntent.putExtra("bypass", "MessagesActivity");
			
			targetIntent.putExtra("from_where", 2);
			targetIntent.putExtra("thread_info", new ConversationInfo(service.popupView.message.threadId, service.popupView.message.address));

			service.pendingText = service.popupView.inputBox
					.getInputMessage();
			// The text is attached only when it is not empty, so the opened conversation starts
			// with an empty composer otherwise.
			if (TextValidator.isNotEmpty(service.pendingText)) {
				targetIntent.putExtra("sms_body",
						service.popupView.inputBox.getInputMessage());
			}

			service.pendingText = null;
			service.popupView.setInputText("");
			service.startActivity(targetIntent);
		}
		
		// The popup is dismissed even when no message is loaded, so this click always closes the
		// popup.
		service.popupView.dismiss();
	}
}
