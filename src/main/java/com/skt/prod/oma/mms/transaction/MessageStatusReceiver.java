package com.skt.prod.oma.mms.transaction;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.skt.prod.oma.mms.util.MmsQueryHelper;

public class MessageStatusReceiver extends BroadcastReceiver {
	private static String defaultString = "";
	private static final String MESSAGE_STATUS_RECEIVED_ACTION =
			"com.android.mms.transaction.MessageStatusReceiver.MESSAGE_STATUS_RECEIVED";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Only this one action is matched; intents with any other action fall through unhandled.
		if (MESSAGE_STATUS_RECEIVED_ACTION.equals(action)) {
			updateStatus(intent.getData(), intent.getByteArrayExtra("pdu"), intent.getStringExtra("format"));
		}
	}

	/**
	 * Writes the status report of the sent message at uri to its row in the system store; the
	 * app's row follows through the mirror sync. TP-Status 0x00-0x1F is delivered, 0x20-0x3F still
	 * trying, from 0x40 on failed (Telephony's complete, pending and failed).
	 */
	private static void updateStatus(Uri uri, byte[] pdu, String format) {
		if (uri == null || pdu == null) {
			return;
		}
		SmsMessage message = SmsMessage.createFromPdu(pdu, format);
		if (message == null) {
			return;
		}
		int status = message.getStatus();
		if (status >= Telephony.Sms.STATUS_FAILED) {
			status = Telephony.Sms.STATUS_FAILED;
		} else if (status >= Telephony.Sms.STATUS_PENDING) {
			status = Telephony.Sms.STATUS_PENDING;
		} else {
			status = Telephony.Sms.STATUS_COMPLETE;
		}
		ContentValues values = new ContentValues(1);
		values.put("status", Integer.valueOf(status));
		MmsQueryHelper.update(uri, values, null);
	}
}
