/*
 * Collects the thread ids of the spam listener's contacts in list order and asks BlockListManager
 * to delete those threads. DeleteCompleteCallback follows up once deletion completes.
 * SpamActionClickListener passes this runnable to MessageDeleter.deleteAndRun when the dialog's
 * checkbox is checked.
 */
package com.skt.prod.tmessage.activities.conversations;

import com.skt.prod.tmessage.activities.base.TBaseFragmentActivity;
import com.skt.prod.tmessage.business.BlockListManager;
import com.skt.prod.tmessage.model.ConversationItem;

import java.util.ArrayList;

// internal class
final class DeleteSelectedRunnable implements Runnable {
	
	final TBaseFragmentActivity activity;
	final SpamActionClickListener parent;
	
	@Override
	public final void run() {
		ArrayList threadIds = new ArrayList();
		
		for (ConversationItem item : (ArrayList<ConversationItem>) this.parent.contacts) {
			// Every item adds its id, including negative ones; only the completion callback skips
			// ids below zero.
			threadIds.add(Long.valueOf(item.getThreadId()));
		}
		
		BlockListManager.getInstance().deleteThreads(threadIds, true, new DeleteCompleteCallback(this));
	}
	
	DeleteSelectedRunnable(SpamActionClickListener listener, TBaseFragmentActivity locAct) {
		this.parent = listener;
		this.activity = locAct;
	}

}
