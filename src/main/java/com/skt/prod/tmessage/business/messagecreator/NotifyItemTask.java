/*
 * Runnable that hands its one ChatMessage to onItem of the owner's deleteTask; when no deleteTask
 * is set, the item is dropped.
 */
package com.skt.prod.tmessage.business.messagecreator;

import com.skt.prod.tmessage.model.ChatMessage;

final class NotifyItemTask implements Runnable {
	final MessageCreator owner;
	final ChatMessage item;
	NotifyItemTask(MessageCreator owner, ChatMessage item) { this.owner = owner; this.item = item; }

	@Override
	public final void run(){
		if (owner.deleteTask != null) owner.deleteTask.onItem(item);
	}
}
