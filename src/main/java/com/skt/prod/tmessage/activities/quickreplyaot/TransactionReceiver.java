/*
 * Broadcast receiver that keeps the quick-reply popup in step with MMS work. A
 * RETRIEVE_TRANSACTION broadcast whose OLD_URL id matches the shown message reloads the popup,
 * using NEW_URL as an external id. CONVERSATION_CHANGED refreshes the MMS status row while the
 * popup is showing. Null intents, null actions and any other actions are ignored.
 */
package com.skt.prod.tmessage.activities.quickreplyaot;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;

final class TransactionReceiver extends BroadcastReceiver {
	
    final QuickReplyService service;

	TransactionReceiver(QuickReplyService _service) {
		this.service = _service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		
		final String action = intent.getAction();
		if (action == null) {
			return;
		}
		
		if ("RETRIEVE_TRANSACTION".equals(action)) {
			if (service.isPopupShowing()) {
				final long originalUri = ContentUris
						.parseId(service.popupView.message.getUri());
				final long oldUri = intent.getLongExtra("OLD_URL",
						0);
	
				if (oldUri == originalUri) {							
						// A missing NEW_URL defaults to 0, and loadMessage ignores ids of 0 or
						// less.
						final long newUri = intent.getLongExtra("NEW_URL", 0);
						
						if (service.isPopupShowing()) {
							service.popupView.loadMessage(newUri, true);
						}								
				}
			}
		} else if ("CONVERSATION_CHANGED".equals(action)) {
			if (service.popupView != null && service.popupView.isShowing()) {
				service.popupView.showMmsStatus();
			}
		}
	}
	
}
