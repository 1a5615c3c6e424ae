/*
 * Shows an SmsService toast for messages whose what is 1 and ignores all others. The service is
 * held only through a WeakReference.
 */
package com.skt.prod.oma.mms.transaction;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class WeakServiceHandler extends Handler {

	private final WeakReference serviceRef;

	WeakServiceHandler(final SmsService service) {
		serviceRef = new WeakReference(service);
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 1:
			serviceRef.get();

			SmsService.showToast(msg);

			break;
		}
	}

}
