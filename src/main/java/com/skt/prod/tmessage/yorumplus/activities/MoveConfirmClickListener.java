/*
 * Confirm-button handler for the move dialog that calls MessageActions.deleteMessages on the held
 * items with the flag fixed to false and a MoveConfirmCallback, then dismisses the dialog.
 */
package com.skt.prod.tmessage.yorumplus.activities;

import android.view.View;

import com.skt.prod.tmessage.yorumplus.action.MessageActions;

import java.util.ArrayList;

final class MoveConfirmClickListener implements View.OnClickListener {

	final YorumPlusMessageFragment fragment;
	final ArrayList items;

	MoveConfirmClickListener(final YorumPlusMessageFragment fragment, final ArrayList tmpItems) {
		this.fragment = fragment;
		this.items = tmpItems;
	}

	@Override
	public final void onClick(View view) {
		MessageActions.deleteMessages(this.items, false, new MoveConfirmCallback(this));
		this.fragment.alertDialog.dismiss();
	}

}
