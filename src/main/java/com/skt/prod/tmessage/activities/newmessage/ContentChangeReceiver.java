package com.skt.prod.tmessage.activities.newmessage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.skt.prod.comm.lib.util.TextValidator;

import java.util.ArrayList;

/**
 * Registered while resumed. Contact search results fill the search list; conversation, contact and
 * block changes refresh the recipients and the conversation shown under them.
 */
final class ContentChangeReceiver extends BroadcastReceiver {
	final NewMessageActivity activity;

	ContentChangeReceiver(NewMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("OBSERVER_CONTACT_SEARCH_COMPLETE".equals(action)) {
			// Results of an older search, or arriving after the text was cleared, are dropped.
			if (TextValidator.isBlank(this.activity.searchText)) {
				return;
			}
			ArrayList contacts = intent.getParcelableArrayListExtra("Contacts");
			this.activity.contactAdapter.searchQuery = this.activity.searchText;
			this.activity.contactAdapter.setItems(contacts);
			if (this.activity.contactList.getAdapter() == null) {
				this.activity.contactList.setAdapter(this.activity.contactAdapter);
			}
			// mode 2 is MODE_AUTOCOMPLETE
			if (NewMessageActivity.isComposeState(this.activity.currentMode)) {
				this.activity.setMode(2);
			}
		} else if ("CONVERSATION_CHANGED".equals(action)) {
			this.activity.loadConversationForRecipients();
		} else if ("CONTACT_UPDATE".equals(action)) {
			this.activity.recipientsInput.refreshBubbles();
			this.activity.checkRecipientsForSpam();
		} else if ("BLOCK_NUMBER_CHANGE".equals(action) || "SPAM_SUSPICIOUS_NUMBER".equals(action)) {
			this.activity.checkRecipientsForSpam();
		}
	}
}
