/*
 * Makes sure the lock screen view does not outlive the screen turning off.
 */
package com.skt.prod.tmessage.activities.quickreplyaot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the lock screen view when the screen goes off.
 */
final class ScreenOffReceiver extends BroadcastReceiver {
	final LockViewActivity activity;

	ScreenOffReceiver(LockViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// A null intent or any other action is ignored.
		if (intent != null && Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			this.activity.finish();
		}
	}
}
