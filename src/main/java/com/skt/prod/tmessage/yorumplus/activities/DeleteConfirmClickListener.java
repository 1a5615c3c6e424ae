/*
 * Confirm-button handler for the delete dialog: it passes the held items and the dialog's checkbox
 * state to MessageActions.deleteMessages with a DeleteConfirmCallback, then dismisses the dialog.
 */
package com.skt.prod.tmessage.yorumplus.activities;

import android.view.View;

import com.skt.prod.tmessage.yorumplus.action.MessageActions;

import java.util.ArrayList;

final class DeleteConfirmClickListener implements View.OnClickListener {

	final YorumPlusMessageFragment fragment;
	final ArrayList items;

	DeleteConfirmClickListener(final YorumPlusMessageFragment fragment, final ArrayList tmpItems) {
		this.fragment = fragment;
		this.items = tmpItems;
	}

	@Override
	public final void onClick(View view) {
		// The checkbox is read here, before the dismiss on the next line.
		MessageActions.deleteMessages(this.items, this.fragment.alertDialog.isCheckBoxChecked(), new DeleteConfirmCallback(this));
		this.fragment.alertDialog.dismiss();
	}

}
