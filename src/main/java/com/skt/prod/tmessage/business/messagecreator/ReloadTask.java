package com.skt.prod.tmessage.business.messagecreator;

import com.skt.prod.tmessage.business.ChangeNotifier;
import com.skt.prod.tmessage.business.MessageCache;

final class ReloadTask implements Runnable {
	final MessageCreator owner;
	ReloadTask(MessageCreator owner) { this.owner = owner; }

	@Override
	public final void run(){
		// The list is reloaded before the pending (uncategorized) messages are passed on.
		ChangeNotifier.notifyConversationChanged();
		MessageCache.getInstance().sendPendingNotifications();
	}
}
