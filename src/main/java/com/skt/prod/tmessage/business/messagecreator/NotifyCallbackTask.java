/*
 * Runnable that calls onComplete on the owner's deleteTask, doing nothing when none is set.
 */
package com.skt.prod.tmessage.business.messagecreator;

final class NotifyCallbackTask implements Runnable {
	final MessageCreator owner;
	NotifyCallbackTask(MessageCreator owner) { this.owner = owner; }

	@Override
	public final void run(){
		if (owner.deleteTask != null) owner.deleteTask.onComplete();
	}
}
