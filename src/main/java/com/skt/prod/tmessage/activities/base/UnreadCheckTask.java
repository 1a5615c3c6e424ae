/*
 * Background check that finds a custom message filter from a list position. When that filter
 * includes outgoing but not incoming messages, it disables the read-all row in the activity's
 * popup menu.
 */
package com.skt.prod.tmessage.activities.base;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.database.dao.CustomFilterDao;
import com.skt.prod.tmessage.database.model.MessageFilterDataModel;
import com.skt.prod.tmessage.model.IndexedText;

import java.util.ArrayList;

final class UnreadCheckTask extends ConfigurableTask {
	UnreadCheckTask(final TBaseConversationsActivity act, final int pos) {
		super();
		this.activity = act;
		this.position = pos;
	}
 
	private final TBaseConversationsActivity activity;
 
	private final int position;
 
	@Override
	protected final Object doInBackground(final Object params[]) {
		final ArrayList folders = CustomFilterDao.getAll();
		// The position is offset by 6 into the custom filter list, so a position below 6 or past
		// the end of the list throws.
		final int index = ((IndexedText)folders.get(this.position - 6)).index;
		final MessageFilterDataModel customFilter = CustomFilterDao.getById(index);
		return !(customFilter.includeIncoming)  && customFilter.includeOutgoing;
	}
 
	@Override
	protected final void onPostExecute(final Object result) {
		if ((Boolean)result) {
		 activity.popupMenu.setRowEnabled(R.string.read_all, false);
		}
	}
}
