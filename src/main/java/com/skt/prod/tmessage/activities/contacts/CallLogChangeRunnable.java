/*
 * Runnable whose run method broadcasts an Intent with the action "CALL_LOG_CHANGE" from the
 * application-wide TApplication instance, and which keeps the contacts-select activity that
 * created it.
 */
package com.skt.prod.tmessage.activities.contacts;

import android.content.Intent;

import com.skt.prod.tmessage.application.TApplication;

final class CallLogChangeRunnable implements Runnable {
	final TBaseContactsSelectActivity activity;

	CallLogChangeRunnable(TBaseContactsSelectActivity activity) {
        this.activity = activity;
    }
	
	@Override
	public final void run() {
		TApplication.getInstance().sendBroadcast(new Intent("CALL_LOG_CHANGE"));
	}
}
