/*
 * Follow-up for a spam delete with the checkbox unchecked: it only dismisses the activity's
 * progress and stores no blocked numbers.
 */
package com.skt.prod.tmessage.activities.conversations;

import com.skt.prod.tmessage.activities.base.TBaseFragmentActivity;

// internal class
final class FinishActivityRunnable implements Runnable {
	
	final TBaseFragmentActivity activity;
	final SpamActionClickListener parent;
	
	@Override
	public final void run() {
		this.activity.dismissProgress();
	}
	
	FinishActivityRunnable(SpamActionClickListener listener, TBaseFragmentActivity locAct) {
		this.parent = listener;
		this.activity = locAct;
	}

}
