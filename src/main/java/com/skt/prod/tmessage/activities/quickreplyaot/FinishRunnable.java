/*
 * Delayed task posted by DelayedFinishClickListener. It asks the notification manager to show any
 * reserved notifications, then finishes the listener's activity.
 */
package com.skt.prod.tmessage.activities.quickreplyaot;

import com.skt.prod.tmessage.business.notification.MessageNotificationManager;

final class FinishRunnable implements Runnable {
	
    final DelayedFinishClickListener parent;        
    FinishRunnable(DelayedFinishClickListener parent) {
    	this.parent = parent;
    }

	@Override
	public final void run() {
		MessageNotificationManager.getInstance().requestShowReserved();
		parent.activity.finish();
	}
}
