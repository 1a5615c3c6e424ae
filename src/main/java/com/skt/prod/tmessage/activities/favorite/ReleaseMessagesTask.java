/*
 * Background job that releases favorite messages. It shows progress and collects the non-empty
 * message ids off the UI thread. It hands those ids to TransactionManager.updateTransactions, then
 * reloads or toasts based on the returned count. In both cases it ends selection mode.
 */
package com.skt.prod.tmessage.activities.favorite;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.business.TransactionManager;
import com.skt.prod.tmessage.model.ChatMessage;

import java.util.ArrayList;
import java.util.Iterator;

final class ReleaseMessagesTask extends ConfigurableTask {
	final TFavoriteMessagesFragment fragment;
	ArrayList sentences;

	public ReleaseMessagesTask(
			final TFavoriteMessagesFragment fragment, final ArrayList sentences ) {
		super();
		
		this.sentences = null;
		this.fragment = fragment;
		this.sentences = sentences;
	}

	@Override
	protected final void onPreExecute() {
		this.fragment.showProgress("");
	}

	@Override
	protected final Object doInBackground(final Object... arg) {
		if (!TextValidator.isEmpty(this.sentences)) {
			
			final ArrayList unreleasedMessageIds = new ArrayList();
			Iterator iter = this.sentences.iterator();
			while (iter.hasNext()) {
				ChatMessage message = (ChatMessage) iter.next();
				// Messages with empty ids are skipped, so fewer ids than selected messages may be
				// sent.
				if (TextValidator.isNotEmpty(message.messageId)) {
					unreleasedMessageIds.add(message.messageId);
				}
			}

			if (!TextValidator.isEmpty(unreleasedMessageIds)) {
				return TransactionManager.getInstance().updateTransactions(
						unreleasedMessageIds);
			}
		}

		// Zero covers both an empty input and a list with no usable ids, and leads to the
		// no-message toast.
		return Integer.valueOf(0);
	}

	@Override
	protected final void onPostExecute(final Object result) {
		// The result is cast to Integer, so updateTransactions must return one. Any count above
		// zero counts as success; for example, 3 reloads the list and shows the release toast.
		int deleted = ((Integer) result).intValue();
		this.fragment.dismissProgress();
		if (deleted > 0) {
			// 목록을 다시 로딩한다.
			this.fragment.reloadMessages();
			AppToast.showToast(
					com.skt.prod.tmessage.R.string.toast_msg_favorite_release,
					0);
		} else {
			AppToast.showToast(
					com.skt.prod.tmessage.R.string.toast_msg_no_msg_deleted, 0);

		}
		
		// Selection mode ends whether or not anything was released.
		this.fragment.setSelectionMode(false);
	}
}
