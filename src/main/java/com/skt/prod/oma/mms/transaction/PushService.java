package com.skt.prod.oma.mms.transaction;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.skt.prod.oma.MmsUris;
import com.skt.prod.oma.mms.exception.MmsException;
import com.skt.prod.oma.mms.pdu.AddressCodec;
import com.skt.prod.oma.mms.pdu.GenericPdu;
import com.skt.prod.oma.mms.pdu.PduParser;

/**
 * Stores the MMS notification carried by a WAP push in the inbox and has TransactionService
 * fetch the message.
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
			uri = AddressCodec.getInstance().persist(pdu, MmsUris.InboxUri);
		} catch (MmsException e) {
			Log.e(TAG, "cannot store the notification", e);
			return;
		}
		if (uri == null) {
			return;
		}
		final Intent service = new Intent(context, TransactionService.class);
		service.setPackage(context.getPackageName());
		service.putExtra("uri", uri.toString());
		service.putExtra("type", 0);
		context.startService(service);
	}
}
