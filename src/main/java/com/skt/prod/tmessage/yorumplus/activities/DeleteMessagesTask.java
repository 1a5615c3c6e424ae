package com.skt.prod.tmessage.yorumplus.activities;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.business.ChangeNotifier;
import com.skt.prod.tmessage.yorumplus.database.message.MessageDao;
import com.skt.prod.tmessage.yorumplus.database.model.YorumPlusMessageModel;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Marks the given messages read when remove is true and unread otherwise, then updates the adapter
 * lists.
 */
final class DeleteMessagesTask extends ConfigurableTask {

	final YorumPlusMessageFragment fragment;
	final ArrayList items;
	final boolean remove;

	DeleteMessagesTask(final YorumPlusMessageFragment fragment, final ArrayList tmpItems, final boolean remove) {
		this.fragment = fragment;
		this.items = tmpItems;
		this.remove = remove;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return this.runBatch();
	}

	@Override
	protected final void onPostExecute(final Object o) {
		final Boolean result = (Boolean) o;
		this.fragment.dismissProgress();
		// On failure or interruption, the adapter is left unchanged and no notification is sent.
		if (result) {
			ChangeNotifier.notifyConversationChangedIfMigrated(2);
			if (this.remove) {
				if (!TextValidator.isEmpty(this.items)) {
					this.fragment.adapter7.messages.removeAll(this.items);
					this.fragment.adapter7.notifyDataSetChanged();
				}
				if (!TextValidator.isEmpty(this.items)) {
					this.fragment.adapter7.newMessages.removeAll(this.items);
					this.fragment.adapter7.notifyDataSetChanged();
				}
			} else {
				if (!TextValidator.isEmpty(this.items)) {
					this.fragment.adapter7.newMessages.addAll(this.items);
					this.fragment.adapter7.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		this.fragment.showProgress("");
	}

	private Boolean runBatch() {
		boolean acquired = false;
		try {
			// Holding loadSemaphore serializes this batch with other holders of the same permit;
			// the permit is released in finally.
			this.fragment.loadSemaphore.acquire();
			acquired = true;
			Boolean result;
			ArrayList ids = new ArrayList();
			Iterator iterator = this.items.iterator();

			while (iterator.hasNext()) {
				YorumPlusMessageModel model = (YorumPlusMessageModel) iterator.next();
				ids.add(Long.valueOf(model.messageId));
			}

			if (this.remove) {
				// Succeeds only when the DAO reports exactly one row per id. For example, 3 items
				// with 2 updated gives false.
				result = MessageDao.markReadByIds(ids) == ids.size();
			} else {
				result = MessageDao.markUnreadByIds(ids) == ids.size();
			}

			return result;
		} catch (InterruptedException e) {
			return false;
		} finally {
			if (acquired) {
				this.fragment.loadSemaphore.release();
			}
		}
	}
}
