/*
 * Runnable that calls onFinished on the owner's sendTask, doing nothing when none is set.
 */
package com.skt.prod.tmessage.business.messagecreator;

final class NotifyFinishTask implements Runnable {
	final MessageCreator owner;
	NotifyFinishTask(MessageCreator owner) { this.owner = owner; }

	@Override
	public final void run(){
		if (owner.sendTask != null) owner.sendTask.onFinished();
	}
}
