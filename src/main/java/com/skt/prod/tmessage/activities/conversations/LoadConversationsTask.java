/*
 * Reads the cached message list off the main thread. A list that TextValidator.isEmpty accepts as
 * non-empty goes to the fragment's onConversationsLoaded. Otherwise the fragment is told to
 * loadCollectedMessages instead.
 */
package com.skt.prod.tmessage.activities.conversations;

import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.business.MessageCache;
import com.skt.prod.comm.lib.util.TextValidator;

import java.util.ArrayList;

// internal class
final class LoadConversationsTask extends ConfigurableTask {
	
	final TBaseConversationsFragment fragment;
	
	@Override
	protected final Object doInBackground(Object[] params) {
		return MessageCache.getInstance().getMessages();
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		ArrayList messages = (ArrayList) result;
		if (!TextValidator.isEmpty(messages)) {
			this.fragment.onConversationsLoaded(messages);
		} else {
			this.fragment.loadCollectedMessages();
		}
	}
	
	@Override
	protected final void onPreExecute() {
	}
	
	LoadConversationsTask(TBaseConversationsFragment fragment) {
		this.fragment = fragment;
	}

}
