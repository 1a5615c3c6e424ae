package com.skt.prod.oma.mms.transaction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MessageStatusReceiver extends BroadcastReceiver {
	private static String defaultString = "";
	private static final String MESSAGE_STATUS_RECEIVED_ACTION =
			"com.android.mms.transaction.MessageStatusReceiver.MESSAGE_STATUS_RECEIVED";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Only this one action is matched; intents with any other action fall through unhandled.
		if (MESSAGE_STATUS_RECEIVED_ACTION.equals(action)) {
		}
	}
}
