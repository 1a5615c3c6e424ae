/*
 * Forwards a Refreshable refresh to the fragment's activityListener.onRefresh and does nothing
 * while that listener is null. The listener is read on each call, so it can be set after
 * construction.
 */
package com.skt.prod.tmessage.activities.conversations;

import com.skt.prod.tmessage.activities.base.Refreshable;

// internal class
final class ConversationsRefreshListener implements Refreshable {
	
	final TBaseConversationsFragment fragment;
	
	ConversationsRefreshListener(TBaseConversationsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void refresh() {
		if (this.fragment.activityListener != null) {
			this.fragment.activityListener.onRefresh();
		}
	}
	
}
