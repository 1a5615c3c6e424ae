/*
 * Confirm handler for the favorite-type choice dialog. It reads the chosen row index from the
 * dialog and maps it to a TypeDisplay in the list the dialog rows were built from. It then starts
 * a SaveTransactionsTask with that type's id and the captured messages, and closes the dialog.
 */
package com.skt.prod.tmessage.activities.favorite;

import android.app.Dialog;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.activities.widget.ConfirmDialog;
import com.skt.prod.tmessage.activities.widget.DialogConfirmListener;
import com.skt.prod.tmessage.business.SaveTransactionsTask;
import com.skt.prod.tmessage.business.TransactionManager;
import com.skt.prod.tmessage.model.TypeDisplay;

import java.util.ArrayList;

final class ConversationSelectListener implements DialogConfirmListener {
	/**
	 * Same list, in the same order, that filled the dialog rows, so a row index is also an index
	 * into this list.
	 */
	final ArrayList sentences;
	final ArrayList messages;

	// refs
	final TFavoriteMessagesFragment fragment;

	ConversationSelectListener(
			final TFavoriteMessagesFragment fragment,
			final ArrayList favoriteTypes,
			final ArrayList messages) {
		super();
		this.fragment = fragment;
		this.sentences = favoriteTypes;
		this.messages = messages;
	}

	@Override
	public final void onClick(final Dialog dialog) {
		final ConfirmDialog confirmDialog = (ConfirmDialog) dialog;
		final int selIdx = confirmDialog.selectedIndex;
		// The index comes straight from the dialog and is not range-checked here.
		final TypeDisplay favoriteTypeSelected = (TypeDisplay) this.sentences
				.get(selIdx);
		TransactionManager manager = TransactionManager.getInstance();
		final ArrayList messages = this.messages;
		final long type = favoriteTypeSelected.type;
		// An empty message list starts no task, but the dialog is still dismissed below.
		if (!TextValidator.isEmpty(messages)) {
			new SaveTransactionsTask(manager, type, messages).execute(new Void[0]);
		}
		dialog.dismiss();

	}
}
