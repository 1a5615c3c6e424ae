/*
 * When the adapter is present, resets the contact store if every row is selected and then leaves
 * the activity's edit mode; with a null adapter it does nothing.
 */
package com.skt.prod.tmessage.activities.base;

import com.skt.prod.oma.mms.contact.ContactStore;

final class AdapterRefreshRunnable implements Runnable {
	AdapterRefreshRunnable(final TBaseConversationsActivity act, final MessageListAdapter adapter) {
		super();
		this.activity = act;
		this.adapter = adapter;
	}
 
	private final TBaseConversationsActivity activity;
 
	private final MessageListAdapter adapter;
 
	@Override
	public final void run() {
	if (adapter != null) { 
		if (adapter.selectedMessages.size() == adapter.getCount()) { 
			ContactStore.reset();
		}
		activity.exitEditMode();
	}
	}
}
