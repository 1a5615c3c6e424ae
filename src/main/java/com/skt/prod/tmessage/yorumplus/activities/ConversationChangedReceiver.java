/*
 * Listens for broadcasts and, when one carries the action CONVERSATION_CHANGED, asks the fragment
 * it was built with to reload the page it currently shows.
 */
package com.skt.prod.tmessage.yorumplus.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.skt.prod.tmessage.activities.base.LoadMessageType;

final class ConversationChangedReceiver extends BroadcastReceiver {

	final YorumPlusMessageFragment fragment;

	ConversationChangedReceiver(final YorumPlusMessageFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// The action match ignores case; a null intent or any other action does nothing.
		if (intent != null && "CONVERSATION_CHANGED".equalsIgnoreCase(intent.getAction())) {
			this.fragment.startLoad(LoadMessageType.LOAD_MESSAGE_TYPE_UPDATE_CURRENT_PAGE);
		}
	}

}
