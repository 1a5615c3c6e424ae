/*
 * Turns a WAP push carrying an MMS notification into a stored inbox message and a download
 * request. handlePushIntent takes the raw bytes and runs handlePush on a pool thread. handlePush
 * parses the bytes and persists only notification PDUs into the phone's inbox. storeAndNotify then
 * reads that row back by its Uri, copies it into the app's own store and announces it. Only after
 * that is TransactionService started for the same Uri, so both stores hold the message before the
 * download begins.
 */
package com.skt.prod.oma.mms.transaction;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.skt.prod.oma.MmsUris;
import com.skt.prod.oma.mms.exception.MmsException;
import com.skt.prod.oma.mms.pdu.AddressCodec;
import com.skt.prod.oma.mms.pdu.GenericPdu;
import com.skt.prod.oma.mms.pdu.PduParser;
import com.skt.prod.oma.mms.helper.MmsPartHelper;
import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.oma.oem.calllog.CallLogManager;
import com.skt.prod.tmessage.attachment.MmsPartUtils;
import com.skt.prod.tmessage.business.BlockListManager;
import com.skt.prod.tmessage.business.ChangeNotifier;
import com.skt.prod.tmessage.business.notification.MessageNotificationManager;
import com.skt.prod.tmessage.database.dao.MessageDao;

/**
 * Stores the MMS notification carried by a WAP push in the inbox (the phone's store and the app's),
 * notifies it and has TransactionService fetch the message.
 */
public final class PushService {

	private static final String TAG = "PushService";

	private PushService() {
	}

	public static void handlePushIntent(final Context context, final Intent intent) {
		final byte[] data = intent.getByteArrayExtra("data");
		if (data == null) {
			return;
		}
		// The work runs after this method returns, so it keeps the application context rather than
		// the caller's.
		final Context appContext = context.getApplicationContext();
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				handlePush(appContext, data);
			}
		});
	}

	static void handlePush(Context context, byte[] data) {
		final GenericPdu pdu = new PduParser(data).parse();
		// Only a notification (m-notification-ind, 130) starts a download.
		if (pdu == null || pdu.getMessageType() != 130) {
			Log.w(TAG, "not an MMS notification: " + (pdu == null ? "unparsable" : pdu.getMessageType()));
			return;
		}
		final Uri uri;
		try {
			// persist returns the new inbox row's Uri. A storage failure is logged, and both it
			// and a null Uri drop the push without queueing a download.
			uri = AddressCodec.getInstance().persist(pdu, MmsUris.InboxUri);
		} catch (MmsException e) {
			Log.e(TAG, "cannot store the notification", e);
			return;
		}
		if (uri == null) {
			return;
		}
		storeAndNotify(uri);
		final Intent service = new Intent(context, TransactionService.class);
		service.setPackage(context.getPackageName());
		service.putExtra("uri", uri.toString());
		// Type 0 makes createTransaction in TransactionService build a plain
		// NotificationTransaction for this Uri.
		service.putExtra("type", 0);
		context.startService(service);
	}

	/**
	 * Writes the app's own row of the stored notification (not downloaded yet), as SmsService does
	 * for a received SMS, and tells the notification, the call log and the lists of it.
	 */
	static void storeAndNotify(Uri uri) {
		final ContentValues values = new ContentValues();
		// Every non-null column of the phone-store row is copied as a string. A failed query or a
		// missing row ends here with nothing written or notified.
		final Cursor cursor = MmsQueryHelper.query(uri, null, null, null, null);
		if (cursor == null) {
			return;
		}
		try {
			if (!cursor.moveToFirst()) {
				return;
			}
			for (int index = 0; index < cursor.getColumnCount(); index++) {
				if (!cursor.isNull(index)) {
					values.put(cursor.getColumnName(index), cursor.getString(index));
				}
			}
		} finally {
			cursor.close();
		}
		// parseId takes the trailing number of the Uri path, so a Uri ending in /57 gives message
		// id 57.
		final long messageId = ContentUris.parseId(uri);
		final String address = MmsPartUtils.getAddressList(messageId, false, false);
		final ContentValues local = MmsPartHelper.buildMmsMessageValues(messageId, false);
		// The converted columns are laid over the base values, and address and download are put
		// last, so these two override anything set before.
		local.putAll(MmsPartHelper.convertToMessageValues(values, false));
		local.put("address", address);
		local.put("download", Integer.valueOf(0));
		// A negative insert result is taken as failure, and then no notification, call log entry
		// or list refresh happens.
		if (MessageDao.insertMessage2(local, true) < 0L) {
			return;
		}
		// A blocked sender's message is still stored and queued for the call log, but raises no
		// notification.
		if (!BlockListManager.getInstance().isBlocked(address)) {
			MessageNotificationManager.getInstance().onMessageReceived(SmsService.getThreadId(uri));
		}
		CallLogManager.getInstance().queueInsert(uri, address, 1, null);
		ChangeNotifier.notifyConversationChangedIfMigrated(1);
	}
}
