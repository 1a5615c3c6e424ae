/*
 * Loads the conversation list for one category id off the main thread and hands it to the
 * fragment's onConversationsLoaded. The fragment's themeListener is removed from TextSizeManager
 * before the load and added back afterward, so text size changes are not delivered to it while
 * loading runs.
 */
package com.skt.prod.tmessage.activities.conversations;

import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.business.MessageCache;
import com.skt.prod.tmessage.business.theme.TextSizeManager;

import java.util.ArrayList;

// internal class
final class LoadConversationsByTypeTask extends ConfigurableTask {
	
	final TBaseConversationsFragment fragment;
	
	@Override
	protected final Object doInBackground(Object[] ids) {
		// ids[0] must be a boxed Integer. 1000 takes the cached message list, and any other id
		// loads that category through the static loadMessages.
		int categoryId = (Integer) ids[0];
		
		ArrayList messages = null;
		
		if (1000 == categoryId) {
			messages = MessageCache.getInstance().getMessages();
		} else {
			MessageCache.getInstance();
			messages = MessageCache.loadMessages(categoryId);
		}
		
		return messages;
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		ArrayList messages = (ArrayList) result;
		
		// The listener is added back before the list is handed over, so the fragment receives size
		// changes again while it rebuilds.
		TextSizeManager.getInstance().addListener(this.fragment.themeListener);
		this.fragment.onConversationsLoaded(messages);
	}
	
	@Override
	protected final void onPreExecute() {
		TextSizeManager.getInstance().removeListener(this.fragment.themeListener);
	}
	
	LoadConversationsByTypeTask(TBaseConversationsFragment fragment) {
		this.fragment = fragment;
	}

}
