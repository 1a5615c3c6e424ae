/*
 * Handles clicks on a popup row's message button. When the entry's address formats to the same
 * number as the popup's own phone number, it only dismisses the popup; otherwise it opens
 * NewMessageActivity with that address as the recipient.
 */
package com.skt.prod.tmessage.activities.contacts;

import android.view.View;

import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.tmessage.activities.newmessage.NewMessageActivity;

final class PopupMessageClickListener implements View.OnClickListener {
	final PopupListAdapter adapter;

	PopupMessageClickListener(PopupListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		ContactDataEntry entry = (ContactDataEntry)v.getTag();
		if (PhoneNumberFormatter.formatPhoneNumber(adapter.popup.phoneNumber).equals(PhoneNumberFormatter.formatPhoneNumber(entry.address))) {
			adapter.popup.dismiss();
		} else {
			NewMessageActivity.startWithRecipient(adapter.popup.activity, entry.address);
		}
	}
}
