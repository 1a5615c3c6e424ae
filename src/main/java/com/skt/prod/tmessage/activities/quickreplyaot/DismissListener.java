/*
 * When the quick-reply popup is dismissed, this saves any typed but unsent text as a draft for the
 * shown message's address. It then clears the service's pendingText and reports a timed statistics
 * event that runs from the service's lastShownTime to the moment of dismissal.
 */
package com.skt.prod.tmessage.activities.quickreplyaot;

import android.content.DialogInterface;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.business.stat.StatReporter;

final class DismissListener implements DialogInterface.OnDismissListener {
	
    final QuickReplyService service;

	DismissListener(QuickReplyService _service) {
		this.service = _service;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		service.pendingText = service.popupView.inputBox.getInputMessage();
		if (TextValidator.isEmpty(service.pendingText) == false) {
			final String sendAddress = service.popupView.getMessageText();
			service.saveDraftMessage(sendAddress, service.pendingText);
		}
		
		service.pendingText = null;		

		final long currentShownTime = System.currentTimeMillis();
		
		StatReporter.getInstance().addTimedEvent("hu.dy"
				        		  ,service.lastShownTime
				        		  ,currentShownTime);
	}
}
