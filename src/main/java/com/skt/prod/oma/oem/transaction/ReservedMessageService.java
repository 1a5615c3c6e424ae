/*
 * Runs queued reserved-message work on the IntentService worker thread, choosing the work by
 * intent action. Callers go through enqueue, which takes a shared partial wake lock before
 * starting the service, and onHandleIntent releases it in a finally block whatever the action. The
 * send action sends the messages due now. The remind action posts a minutes-left notification for
 * one reservation. Boot completion both sends the due messages and passes the remaining
 * reservations to MessageActivityLauncher.remind. Some due messages go through
 * MmsPartHelper.startDownload instead of a direct send.
 */
package com.skt.prod.oma.oem.transaction;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Message;
import android.os.PowerManager;

import com.skt.prod.oma.mms.helper.MmsPartHelper;
import com.skt.prod.oma.oem.config.OemConfig;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.activities.reservation.MessageActivityLauncher;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.AppServices;
import com.skt.prod.tmessage.business.notification.MessageNotificationManager;
import com.skt.prod.tmessage.database.dao.MessageDao;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ReservedMessageService extends IntentService {
	/**
	 * One wake lock shared by every enqueue call and created on first use; being reference-counted
	 * by default, each acquire is matched by the release at the end of one onHandleIntent.
	 */
	private static PowerManager.WakeLock wakeLock = null;

	private static synchronized void acquireWakeLock() {
		if (wakeLock == null) {
			PowerManager powerManager = AppServices.INSTANCE.getPowerManager();
			wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ReservedMessageService");
		}
		wakeLock.acquire();
	}

	private static synchronized void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	/**
	 * The wake lock is taken before startService so the device stays awake until onHandleIntent
	 * runs and releases it. The intent is retargeted to this service and keeps its action and
	 * extras.
	 */
	public static void enqueue(Context context, Intent intent) {
		acquireWakeLock();

		intent.setClass(context, ReservedMessageService.class);
		context.startService(intent);
	}

	private static String sourceTag = "";

	/**
	 * The name is used for the worker thread that IntentService creates.
	 */
	public ReservedMessageService() {
		super("com.skt.prod.oma.oem.transaction.ReservedMessageService");
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		try {
			if (intent != null) {
				String action = intent.getAction();

				if ("android.intent.action.CONTENT_CHANGED".equals(action) || "android.provider.Telephony.Threads.action.READ_CHANGED".equals(action)) {
					// nothing to do for these actions
				} else if ("android.provider.smsplus.RESERVED_MESSAGE_SEND_ACTION".equals(action)) {
					sendDueMessages();
				} else if ("android.provider.smsplus.RESERVED_MESSAGE_REMIND_ACTION".equals(action)) {
					// -1 is passed on for either extra when it is missing.
					scheduleReminder(intent.getLongExtra("_id", -1),
									 intent.getIntExtra("transport_type", -1));
				} else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
					long timeMs = System.currentTimeMillis();
					if (timeMs >= 0) {
						// First pass uses the same due-message query as sendDueMessages, but each
						// row is sent or downloaded at once, with no config or default-app checks
						// and no waiting.
						Cursor cursorDueMessages = MessageActivityLauncher.queryDueMessages(timeMs, true);

						if (cursorDueMessages != null) {
							try {
								if (cursorDueMessages.moveToFirst()) {
									do {
										int messageId = cursorDueMessages.getInt(cursorDueMessages.getColumnIndex("_id"));
										int transportType = cursorDueMessages.getInt(cursorDueMessages.getColumnIndex("transport_type"));
										String address = cursorDueMessages.getString(cursorDueMessages.getColumnIndex("address"));
										// Transport type 0 is treated as SMS; any other value is
										// not.
										boolean isSms = (transportType == 0);

										// Rows addressed to the user's own number go to
										// startDownload with no completion callback, so this loop
										// does not wait for them.
										if (AppUtils.isOwnPhoneNumber(address)) {
											MmsPartHelper.startDownload(MessageDao.getMessageByExternalId(messageId, isSms, false, true), null);
										} else {
											MessageActivityLauncher.sendNow(messageId, isSms);
										}
									} while (cursorDueMessages.moveToNext());
								}
							} finally {
								cursorDueMessages.close();
							}
						}
					}

					// The query with the flag false yields the rows handed to remind; each
					// reserved time is brought to milliseconds before the call.
					Cursor cursorReminders = MessageActivityLauncher.queryDueMessages(System.currentTimeMillis(), false);
					if (cursorReminders != null) {
						try {
							if (cursorReminders.moveToFirst()) {
								do {
									long messageId = cursorReminders.getLong(cursorReminders.getColumnIndex("_id"));
									int transportType = cursorReminders.getInt(cursorReminders.getColumnIndex("transport_type"));
									long sendTime = cursorReminders.getLong(cursorReminders.getColumnIndex("reserved_time"));
									boolean isReminderEnabled = (cursorReminders.getInt(cursorReminders.getColumnIndex("reservation_remind")) == 1);

									// transport type 1 stores its reservation time in seconds
									if (transportType == 1) {
										// e.g. 1,700,000,000 seconds becomes 1,700,000,000,000 ms.
										sendTime *= 1000L;
									}

									MessageActivityLauncher.remind(sendTime, isReminderEnabled, messageId, transportType);
								} while (cursorReminders.moveToNext());
							}
						} finally {
							cursorReminders.close();
						}
					}
				}
			}
		} finally {
			// Runs for every intent, including a null one or an unknown action, and balances the
			// acquire made in enqueue.
			releaseWakeLock();
		}
	}

	/**
	 * Handles the messages due at the current time, one row at a time. It is synchronized on the
	 * service instance.
	 */
	private synchronized void sendDueMessages() {
		long time = System.currentTimeMillis();
		Cursor cursor = MessageActivityLauncher.queryDueMessages(time, true);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					do {
						long transportType = cursor.getLong(cursor.getColumnIndex("transport_type"));
						String address = cursor.getString(cursor.getColumnIndex("address"));
						boolean isSms = (transportType == 0);
						long messageId = cursor.getLong(cursor.getColumnIndex("_id"));

						// Parsed as (not own number && direct send enabled) || helper send
						// disabled || not default SMS app. An own-number message, with helper send
						// on and this app as default, takes the else branch. So does any message
						// when direct send is off and the other two conditions hold.
						if (!AppUtils.isOwnPhoneNumber(address) && OemConfig.isDirectSendEnabled() || !OemConfig.isHelperSendEnabled() || !DefaultSmsHelper.isDefaultApp()) {
							MessageActivityLauncher.sendNow(messageId, isSms);
						} else {
							// wait up to a minute for the helper to signal completion
							CountDownLatch latch = new CountDownLatch(1 /*count*/);
							CountDownRunnable sendReq = new CountDownRunnable(this, latch);
							MmsPartHelper.startDownload(MessageDao.getMessageByExternalId(messageId, isSms, false, true), sendReq);
							try {
								// Blocks until the CountDownRunnable is run, so rows are handled
								// one after another. A timeout or an interrupt just moves on to
								// the next row.
								latch.await(60, TimeUnit.SECONDS);
							} catch (InterruptedException ignore) {
							}
						}
					} while (cursor.moveToNext());
				}
			} finally {
				cursor.close();
			}
		}
	}

	/**
	 * Posts a reminder only while the reservation's send status is 101 and at least one whole
	 * minute remains. Transport type 0 keeps its time in milliseconds; other types keep it in
	 * seconds.
	 */
	private synchronized void scheduleReminder(long messageId, int transportType) {
		long reservationTime = -1;
		// With a cursor that has no row, these defaults still pass the status check. The time of
		// -1 then gives a negative left time, so no notification is posted.
		int sendStatus = 101;

		Cursor cursor = MessageActivityLauncher.queryReservation(messageId, transportType);

		// A null cursor means nothing is posted.
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					reservationTime = cursor.getLong(cursor.getColumnIndex("reserved_time"));
					sendStatus = cursor.getInt(cursor.getColumnIndex("send_status"));
				}
			} finally {
				cursor.close();
			}
			if (sendStatus != 101) {
				return;
			}

			long leftTime;
			switch (transportType) {
				case 0:
					// e.g. 5 min 30 s ahead: 330000 / 60 / 1000 = 5 by integer division.
					leftTime = (reservationTime - System.currentTimeMillis()) / 60L / 1000L; /* in minutes */
					break;
				default:
					// Seconds here: 90 s ahead gives 90 / 60 = 1.
					leftTime = (reservationTime - (System.currentTimeMillis() / 1000L)) / 60L; /* in minutes */
					break;
			}

			// Under a minute left truncates to 0, and a time already past gives a negative value;
			// neither posts a notification.
			if (leftTime > 0) {
				MessageNotificationManager notificationManager = MessageNotificationManager.getInstance();
				boolean isSms = transportType == 0;
				// Adds one to the truncated count, so 5 min 30 s is shown as 6.
				long leftMinutes = leftTime + 1;
				// Sent as message 1303 to the notification manager's handler, with the id, the SMS
				// flag and the minutes packed in a ContentValues as obj.
				Message message = notificationManager.handler.obtainMessage(1303);
				ContentValues values = new ContentValues();
				values.put("OBJ_KEY_MESSAGE_ID", Long.valueOf(messageId));
				values.put("OBJ_KEY_IS_SMS", Boolean.valueOf(isSms));
				values.put("OBJ_KEY_LEFT_TIME", Long.valueOf(leftMinutes));
				message.obj = values;
				notificationManager.handler.sendMessage(message);
			}
		}
	}
}
