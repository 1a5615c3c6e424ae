/*
 * Posted to the application handler to close the app's activities. From Jelly Bean on it finishes
 * the activity's task affinity; on older versions it calls AppStateManager.finishOtherTasks.
 */
package com.skt.prod.tmessage;

import android.os.Build;

import com.skt.prod.tmessage.business.AppStateManager;

final class FinishActivityRunnable implements Runnable {
	final ClosingNoticeClickListener owner;

	FinishActivityRunnable(ClosingNoticeClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			owner.activity.finishAffinity();
		} else {
			AppStateManager.getInstance();
			AppStateManager.finishOtherTasks(owner.activity);
		}
	}
}
