/*
 * Runs SmsService work on the given looper. Each message carries an Intent in obj and a start id
 * in arg1, and the intent's action picks which SmsService routine handles it. The action and the
 * errorCode extra are logged before dispatch. The start request is finished with arg1 in every
 * case, including a null intent or an unknown action.
 */
package com.skt.prod.oma.mms.transaction;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.skt.prod.tmessage.business.stat.StatReporter;

final class SmsIntentHandler extends Handler {

	final SmsService service;

	public SmsIntentHandler(final SmsService service, final Looper looper) {
		super(looper);
		this.service = service;
	}

	@Override
	public final void handleMessage(final Message msg) {
		final int serviceId = msg.arg1;

		final Intent intent = (Intent) msg.obj;

		if (intent != null) {
			final String action = intent.getAction();
			// errorCode is 0 when the extra is absent.
			final int error = intent.getIntExtra("errorCode", 0);

			StatReporter.getInstance().logDevMessage(
					"sms",
					SmsService.logTag,
					"handleMessage action=" + action + " /error=" + error);

			if ("com.android.mms.transaction.MESSAGE_SENT".equals(intent
					.getAction())) {
				SmsService.handleSmsSent(service, intent, error);
			} else if ("android.provider.Telephony.SMS_DELIVER".equals(action)) {
				SmsService.handleSmsReceived(service, intent, error);
			} else if ("android.provider.Telephony.SMS_RECEIVED".equals(action)
					|| "android.provider.Telephony.SPAM_RECEIVED".equals(action)) {
				SmsService.handleSmsReceived(service, intent, error); // incomingMessage(intent)
			} else if ("android.intent.action.SERVICE_STATE".equals(action)) {
				SmsService.handleServiceStateChanged(service, intent);
			} else if ("android.intent.action.RESPOND_VIA_MESSAGE"
					.equals(action)) {
				SmsService.sendResponseMessage(intent);
			} else if ("com.android.mms.transaction.SEND_MESSAGE".equals(action)) {
				service.sendPendingMessages();
			} else if ("com.android.mms.transaction.MESSAGE_FAILED".equals(intent
					.getAction())) {
				// A missing thread_id extra gives -1.
				final long threadId = intent.getLongExtra(
						"thread_id", -1);

				SmsService.markStaleMessagesFailed(threadId);
			}
		} else {
			StatReporter.getInstance().logDevMessage(
					"sms",
					SmsService.logTag,
					"handleMessage Action == null");
		}

		// Runs after every branch, so each queued start request is finished.
		SmsReceiver.finishStartRequest(service, serviceId);
	}

}
