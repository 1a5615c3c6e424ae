/*
 * Deletes the message held by a SerializedMessageRunnable, or on devices where
 * DeviceProfile.isSpecialCase() holds, every draft message in that message's thread.
 */
package com.skt.prod.tmessage.activities.messages;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.tmessage.activities.actions.MessageDeleter;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.model.ChatMessage;

import java.util.ArrayList;

final class MessageListRunnable implements Runnable {
	final SerializedMessageRunnable owner;

	MessageListRunnable(SerializedMessageRunnable owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		ArrayList<ChatMessage> messageData;
		if (DeviceProfile.isSpecialCase()) {
			// In this case the whole thread's drafts are fetched and deleted, not just the one
			// message.
			messageData = MessageDao.getDraftMessagesForThread(this.owner.message.threadId);
		} else {
			messageData = new ArrayList<ChatMessage>();
			messageData.add(this.owner.message);
		}

		// Runs while the owner holds the fragment's load semaphore.
		MessageDeleter.deleteMessages(messageData, true);
	}
}
