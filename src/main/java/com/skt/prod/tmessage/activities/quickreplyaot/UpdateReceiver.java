/*
 * Lets other parts of the app change or close the lock screen view through broadcasts.
 */
package com.skt.prod.tmessage.activities.quickreplyaot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * LOCK_VIEW_UPDATE shows the message the intent names; LOCK_VIEW_FINISH closes the view.
 */
final class UpdateReceiver extends BroadcastReceiver {
	final LockViewActivity activity;

	UpdateReceiver(LockViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// A null intent gives a null action, which matches neither branch and is ignored.
		String action = intent == null ? null : intent.getAction();
		if ("LOCK_VIEW_UPDATE".equals(action)) {
			LockViewActivity.updateFromIntent(this.activity, intent);
		} else if ("LOCK_VIEW_FINISH".equals(action)) {
			this.activity.finish();
		}
	}
}
