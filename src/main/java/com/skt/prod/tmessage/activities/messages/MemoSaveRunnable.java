/*
 * Saves the memo typed on the detail view onto its current message, then refreshes the view. When
 * the save succeeds, a RefreshMemoRunnable is posted to the application handler, and a success
 * toast is shown if the message's memo is not blank.
 */
package com.skt.prod.tmessage.activities.messages;

import android.widget.Toast;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.messages.detail.MessageDetailView;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.model.ChatMessage;

final class MemoSaveRunnable implements Runnable {
	final TMessageDetailActivity activity;
	final MessageDetailView presenter;

	MemoSaveRunnable(TMessageDetailActivity activity, MessageDetailView presenter) {
		this.activity = activity;
		this.presenter = presenter;
	}

	@Override
	public final void run() {
		// With no current message there is nothing to save, so run ends before any write.
		ChatMessage snapshot = (ChatMessage) presenter.getCurrentMessageModel();
		if (snapshot == null) {
			return;
		}

		// applySubject returns whether the memo was stored, and both the refresh and the toast
		// below depend on it.
		boolean saved = TMessageDetailActivity.applySubject(activity, (ChatMessage) presenter.getCurrentMessageModel(), presenter.getCurrentMemoText());
		if (saved) {
			TApplication.getInstance().getHandler().post(new RefreshMemoRunnable(this));
			// The toast is shown only when the message's memo is non-blank, which keeps a save of
			// a blank memo silent.
			if (!TextValidator.isBlank(snapshot.getMemo())) {
				AppToast.showToast(TApplication.getInstance().getString(R.string.memo_save_success),
						Toast.LENGTH_LONG);
			}
		}
	}
}
