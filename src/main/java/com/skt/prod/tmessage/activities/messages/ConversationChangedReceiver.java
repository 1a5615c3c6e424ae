/*
 * Receiver holding one detail activity; it checks the action itself before asking that activity to
 * reload.
 */
package com.skt.prod.tmessage.activities.messages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the message shown by a detail pager when CONVERSATION_CHANGED arrives.
 */
final class ConversationChangedReceiver extends BroadcastReceiver {
	final MessageDetailActivity activity;

	ConversationChangedReceiver(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Null intents and other actions are ignored, so a wider registration filter triggers no
		// extra reloads.
		if (intent != null && "CONVERSATION_CHANGED".equals(intent.getAction())) {
			this.activity.reloadCurrentMessage();
		}
	}
}
