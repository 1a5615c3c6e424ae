/*
 * Handles clicks on a popup row's call button. It reads the ContactDataEntry stored in the clicked
 * view's tag and dials the address when the entry type is 0; otherwise it starts an email to it.
 */
package com.skt.prod.tmessage.activities.contacts;

import android.view.View;

import com.skt.prod.tmessage.activities.actions.MessageActions;

final class PopupCallClickListener implements View.OnClickListener {
	final PopupListAdapter adapter;

	PopupCallClickListener(PopupListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		ContactDataEntry entry = (ContactDataEntry)v.getTag();
		if (entry.type == 0) {
			MessageActions.dialNumber(adapter.popup.activity, entry.address);
		} else {
			MessageActions.sendEmail(adapter.popup.activity, entry.address);
		}
	}
}
