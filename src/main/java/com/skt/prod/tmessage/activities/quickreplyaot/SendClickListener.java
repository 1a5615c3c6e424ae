/*
 * Sends the typed reply as an SMS to the shown message's address and closes the popup. A known
 * number or an empty address makes the click return with no feedback. The text is read into the
 * service's pendingText and given to a fresh MessageCreator. pendingText and the input box are
 * then cleared before the dismiss, so the popup keeps no copy of the text.
 */
package com.skt.prod.tmessage.activities.quickreplyaot;

import android.view.View;

import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.business.messagecreator.MessageCreator;

import java.util.ArrayList;

final class SendClickListener implements View.OnClickListener {

	final QuickReplyService service;

	SendClickListener(QuickReplyService _service) {
		this.service = _service;
	}

	@Override
	public final void onClick(View v) {
		final String sendAddress = service.popupView.getMessageText();

		if (PhoneNumberFormatter.isKnownNumber(sendAddress)
				|| TextValidator.isEmpty(sendAddress)) {
			return;
		}

		service.pendingText = service.popupView.inputBox.getInputMessage();
		final ArrayList<String> sendAddresses = new ArrayList<String>();
		sendAddresses.add(sendAddress);
		
		MessageCreator msgCreator = new MessageCreator();
		msgCreator.sendSms(sendAddresses, service.pendingText);
		msgCreator.shutdown();
		msgCreator.deleteTask = new SendResultCallback(this);
		
		service.pendingText = null;
		service.popupView.setInputText((String) null);
		service.popupView.dismiss();
	}
}
