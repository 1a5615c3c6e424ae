/*
 * Broadcast receiver that forwards each intent unchanged to the inherited
 * SmsReceiver.handleIntent.
 */
package com.skt.prod.oma.mms.transaction;

import android.content.Context;
import android.content.Intent;

public class PrivilegedSmsReceiver extends SmsReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		handleIntent(context, intent);
	}
}
