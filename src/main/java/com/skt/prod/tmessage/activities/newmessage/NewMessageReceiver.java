package com.skt.prod.tmessage.activities.newmessage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered from onCreate to onDestroy. A draft check sent by another screen (from_where other
 * than 3, which this screen sends itself) saves this screen's draft; a spam number change checks
 * the recipients again.
 */
final class NewMessageReceiver extends BroadcastReceiver {
	final NewMessageActivity activity;

	NewMessageReceiver(NewMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("CHECK_DRAFT_MESSAGE".equals(action)) {
			if (intent.getIntExtra("from_where", 2) != 3) {
				this.activity.saveDraft();
			}
		} else if ("SPAM_SUSPICIOUS_NUMBER".equals(action)) {
			this.activity.checkRecipientsForSpam();
		}
	}
}
