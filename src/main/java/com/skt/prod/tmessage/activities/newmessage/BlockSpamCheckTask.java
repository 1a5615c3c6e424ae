package com.skt.prod.tmessage.activities.newmessage;

import android.view.View;

import com.skt.prod.tmessage.business.BlockListManager;

import java.util.Iterator;

/**
 * Shows the spam warning while a recipient is a blocked or spam number and the recipient field is
 * shown, and the cheat warning while a recipient that is not a contact is a known cheat number.
 */
final class BlockSpamCheckTask implements Runnable {
	final NewMessageActivity activity;

	BlockSpamCheckTask(NewMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (this.activity.isFinishing() || this.activity.spamWarningView == null) {
			return;
		}
		boolean blocked = false;
		if (this.activity.recipientsInput.getVisibility() == View.VISIBLE) {
			Iterator it = this.activity.recipientsInput.getRecipientAddresses().iterator();
			while (!blocked && it.hasNext()) {
				blocked = BlockListManager.getInstance().isBlocked((String) it.next(), true);
			}
			boolean cheat = SpamChecker.getInstance().containsSpam(this.activity.getUnknownRecipients());
			this.activity.cheatWarningView.setVisibility(cheat ? View.VISIBLE : View.GONE);
		}
		this.activity.spamWarningView.setVisibility(blocked ? View.VISIBLE : View.GONE);
	}
}
