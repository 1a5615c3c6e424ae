package com.skt.prod.oma.mms.transaction;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * Hands SMS intents (sent results, received messages, send requests, service state) to
 * SmsService, keeping the phone awake until the service has handled them.
 */
public class SmsReceiver extends BroadcastReceiver {

	private static final Object startingServiceSync = new Object();
	private static PowerManager.WakeLock startingService;
	private static SmsReceiver receiver;

	/**
	 * The receiver SmsService registers at run time for SERVICE_STATE.
	 */
	public static synchronized SmsReceiver getReceiver() {
		if (receiver == null) {
			receiver = new SmsReceiver();
		}
		return receiver;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		handleIntent(context, intent);
	}

	/**
	 * Starts SmsService with the intent and the broadcast's result code as "result".
	 */
	protected void handleIntent(Context context, Intent intent) {
		intent.setClass(context, SmsService.class);
		intent.putExtra("result", getResultCode());
		beginStartingService(context, intent);
	}

	private static void beginStartingService(Context context, Intent intent) {
		synchronized (startingServiceSync) {
			if (startingService == null) {
				final PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				startingService = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "tmessage:StartingSmsService");
				startingService.setReferenceCounted(false);
			}
			startingService.acquire(10 * 60 * 1000L);
			context.startService(intent);
		}
	}

	/**
	 * Called by the service when it has handled the request with startId; the wake lock goes
	 * once the service has no request left.
	 */
	public static void finishStartRequest(Service service, int startId) {
		synchronized (startingServiceSync) {
			if (service.stopSelfResult(startId) && startingService != null && startingService.isHeld()) {
				startingService.release();
			}
		}
	}
}
