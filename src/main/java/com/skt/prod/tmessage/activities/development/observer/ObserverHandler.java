/*
 * Handler whose handleMessage ignores every message it receives.
 */
package com.skt.prod.tmessage.activities.development.observer;

import android.os.Handler;
import android.os.Message;

final class ObserverHandler extends Handler
{
	@Override
	public final void handleMessage(Message msg) {}
}
