/*
 * Moves a stored MMS to the outbox and starts TransactionService on it as a send (type 2). process
 * first re-dates the row in seconds, then keeps the thread id in PduStore under the message id,
 * and only then starts the service.
 */
package com.skt.prod.oma.mms.transaction;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.oma.mms.util.PduStore;
import com.skt.prod.tmessage.application.TApplication;

/**
 * Queues a stored MMS for sending: moves it to the outbox and has TransactionService send it.
 */
public final class ReadTransaction {

	private final Uri messageUri;
	private final Object settings;

	public ReadTransaction(Uri messageUri, Object settings) {
		this.messageUri = messageUri;
		this.settings = settings;
	}

	/**
	 * False when the message cannot be moved to the outbox.
	 */
	public boolean process(long threadId) {
		final long messageId;
		try {
			// A Uri without a numeric last segment makes parseId throw, and this is reported as
			// false before the row is touched.
			messageId = ContentUris.parseId(messageUri);
		} catch (RuntimeException e) {
			return false;
		}
		final ContentValues values = new ContentValues(2);
		values.put("msg_box", Integer.valueOf(4));
		values.put("date", Long.valueOf(System.currentTimeMillis() / 1000L));
		// Both 0 rows updated and the -1 of a failing provider stop here, so no thread id is kept
		// and no send starts.
		if (MmsQueryHelper.update(messageUri, values, null) <= 0) {
			return false;
		}
		PduStore.setThreadId(Long.valueOf(messageId), threadId);
		final Intent intent = new Intent(TApplication.getInstance(), TransactionService.class);
		intent.setPackage(TApplication.getInstance().getPackageName());
		intent.putExtra("uri", messageUri.toString());
		intent.putExtra("type", 2);
		TApplication.getInstance().startService(intent);
		return true;
	}
}
