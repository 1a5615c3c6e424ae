/*
 * Runs a posted show request: clears the activity's pendingRunnable, cancels any running load
 * task, and starts a new MessageLoadTask unless cancelLoad has suppressed loading.
 */
package com.skt.prod.tmessage.activities.messages;

import com.skt.prod.tmessage.database.model.timed.TimedRecord;

final class ShowMessageRunnable implements Runnable {
	
	final MessageDetailActivity activity;
	
	final TimedRecord model;
	
	ShowMessageRunnable(MessageDetailActivity activity, TimedRecord model) {
		super();
		
		this.activity = activity;
		this.model = model;
	}

	@Override
	public final void run() {
		activity.pendingRunnable = null;
		// cancel the old task
		if ( activity.loadTask != null ) {
			activity.loadTask.cancel(true);
			activity.loadTask = null;
		}
		if ( !activity.suppressLoad ) {
			activity.loadTask = new MessageLoadTask(this);
			activity.loadTask.executeSerialOrParallel(false, null);
		}
	}
}
