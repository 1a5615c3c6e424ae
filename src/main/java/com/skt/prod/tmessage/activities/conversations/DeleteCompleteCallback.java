/*
 * Runs after BlockListManager finishes deleting the selected threads. For each selected
 * conversation with a non-negative thread id, it adds the contact name to BlockedNumberStore
 * unless NumberValidator already reports it as blocked. Then it dismisses the activity's progress.
 */
package com.skt.prod.tmessage.activities.conversations;

import com.skt.prod.oma.oem.util.NumberValidator;
import com.skt.prod.tmessage.business.CompletionCallback;
import com.skt.prod.tmessage.model.ConversationItem;
import com.skt.prod.tmessage.provider.BlockedNumberStore;

import java.util.ArrayList;

// internal class
final class DeleteCompleteCallback implements CompletionCallback {
	
	final DeleteSelectedRunnable parent;
	
	@Override
	public final void onComplete() {
		for (ConversationItem item : (ArrayList<ConversationItem>) this.parent.parent.contacts) {
			if (item.getThreadId() >= 0) {
				if (!NumberValidator.isBlocked(item.getContactName())) {
					BlockedNumberStore.addBlockedNumber(item.getContactName(), 0);
				}
			}
		}
		
		// Progress is dismissed only after the loop, so it stays visible while names are being
		// stored.
		this.parent.activity.dismissProgress();
	}
	
	DeleteCompleteCallback(DeleteSelectedRunnable deleteSelectedRunnable) {
		this.parent = deleteSelectedRunnable;
	}

}
