package com.skt.prod.tmessage.business.messagecreator;

final class ReloadTask implements Runnable {
	final MessageCreator owner;
	ReloadTask(MessageCreator owner) { this.owner = owner; }

	@Override
	public final void run(){
		// The list is reloaded before statusCheckAndFixUp runs.
		owner.loadChatMessageList();
		owner.statusCheckAndFixUp();
	}
}
