/*
 * Runs each requested MMS transaction on the carrier's MMS network and stops itself once none
 * remain. onStartCommand builds a transaction with createTransaction and records it in running. On
 * Lollipop and later it runs on the network already held, or waits until one shared network
 * request answers; older releases run it at once. onTransactionDone, called by the observer as
 * each transaction ends, removes it from running, broadcasts the ids of a finished download and
 * stops the service when nothing runs or waits. current, running, waiting, network and
 * networkCallback are all guarded by the class lock.
 */
package com.skt.prod.oma.mms.transaction;

import android.app.Service;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.skt.prod.oma.MmsUris;
import com.skt.prod.oma.PendingMessages;
import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.oma.oem.config.OemConfig;
import com.skt.prod.tmessage.application.TApplication;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Runs MMS transactions over the carrier's MMS network. Intents carry "uri" and "type": 0 a
 * received notification, 1 a download asked for by the user, 2 a send, 3 sending a stored
 * message. Two actions work on all pending messages instead.
 */
public class TransactionService extends Service {

	public static final String ACTION_ENABLE_AUTO_RETRIEVE = "android.intent.action.ACTION_ENABLE_AUTO_RETRIEVE";
	public static final String ACTION_MARK_ALL_PENDING_TRANSACTION_FAIL = "android.intent.action.ACTION_MARK_ALL_PENDING_TRANSACTION_FAIL";

	private static final String TAG = "TransactionService";
	/** How long the MMS network may take to come up. */
	private static final int NETWORK_TIMEOUT_MILLIS = 60 * 1000;

	/**
	 * The live instance, read by the static isRunning and onTransactionDone. onDestroy clears it
	 * only while it still points to this instance.
	 */
	private static TransactionService current;

	/** Running transactions and the Uri each was started with. */
	private final HashMap<HttpTransaction, String> running = new HashMap<HttpTransaction, String>();
	/** Transactions waiting for the MMS network. */
	private final ArrayList<HttpTransaction> waiting = new ArrayList<HttpTransaction>();
	private ConnectivityManager.NetworkCallback networkCallback;
	private Network network;

	/**
	 * True when MMS can be exchanged now: the phone is not in airplane mode.
	 */
	public static boolean isAvailable() {
		return !OemConfig.isAirplaneMode();
	}

	/**
	 * True while a transaction runs or waits for the network.
	 */
	public static synchronized boolean isRunning() {
		return current != null && (!current.running.isEmpty() || !current.waiting.isEmpty());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		synchronized (TransactionService.class) {
			current = this;
		}
	}

	@Override
	public void onDestroy() {
		// The network request is unregistered before current is cleared, so it does not outlive
		// the service.
		releaseNetwork();
		synchronized (TransactionService.class) {
			if (current == this) {
				current = null;
			}
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent carries no request, so the service only stops if nothing is running or
		// waiting.
		if (intent == null) {
			stopSelfIfIdle(startId);
			return START_NOT_STICKY;
		}
		final String action = intent.getAction();
		if (ACTION_ENABLE_AUTO_RETRIEVE.equals(action)) {
			retrieveDeferredNotifications();
			stopSelfIfIdle(startId);
			return START_NOT_STICKY;
		}
		if (ACTION_MARK_ALL_PENDING_TRANSACTION_FAIL.equals(action)) {
			markAllPendingFailed();
			stopSelfIfIdle(startId);
			return START_NOT_STICKY;
		}
		// Missing extras become an empty Bundle, whose null uri makes createTransaction return
		// null.
		final TransactionRequest request = new TransactionRequest(intent.getExtras() != null
				? intent.getExtras() : new android.os.Bundle());
		final HttpTransaction transaction = createTransaction(startId, request);
		if (transaction == null) {
			stopSelfIfIdle(startId);
			return START_NOT_STICKY;
		}
		synchronized (TransactionService.class) {
			// The transaction is recorded before it starts, so onTransactionDone finds its start
			// Uri even when startWithNetwork fails it immediately.
			running.put(transaction, request.getUri());
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			startWithNetwork(transaction);
		} else {
			transaction.execute();
		}
		return START_NOT_STICKY;
	}

	private HttpTransaction createTransaction(int startId, TransactionRequest request) {
		final String uri = request.getUri();
		if (uri == null) {
			return null;
		}
		final ConnectionParams params = new ConnectionParams(null);
		try {
			// Type 1 differs from 0 only by isManual. An unknown type, or a constructor throwing
			// IllegalArgumentException, gives null and the request is dropped.
			switch (request.getType()) {
				case 0:
					return new NotificationTransaction(startId, params, uri);
				case 1:
					final NotificationTransaction retrieve = new NotificationTransaction(startId, params, uri);
					retrieve.isManual = true;
					return retrieve;
				case 2:
					return new MmsSendTask(startId, params, uri);
				case 3:
					return new RetrieveTransaction(startId, params, uri);
				default:
					return null;
			}
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "cannot start transaction for " + uri, e);
			return null;
		}
	}

	/**
	 * Asks for the MMS network once and runs each transaction as soon as it is there.
	 */
	private void startWithNetwork(HttpTransaction transaction) {
		synchronized (TransactionService.class) {
			// Once a network is held, new transactions run on it at once. Until then they join
			// waiting, and only the first registers the callback, so one request serves them all.
			if (network != null) {
				transaction.network = network;
				transaction.execute();
				return;
			}
			waiting.add(transaction);
			if (networkCallback != null) {
				return;
			}
			final ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkRequest networkRequest = new NetworkRequest.Builder()
					.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
					.addCapability(NetworkCapabilities.NET_CAPABILITY_MMS).build();
			networkCallback = new ConnectivityManager.NetworkCallback() {
				@Override
				public void onAvailable(Network available) {
					onNetworkAvailable(available);
				}

				@Override
				public void onUnavailable() {
					onNetworkAvailable(null);
				}
			};
			try {
				// With a timeout, the system calls onUnavailable if no MMS network comes up in
				// time, and that fails every waiting transaction.
				manager.requestNetwork(networkRequest, networkCallback, NETWORK_TIMEOUT_MILLIS);
			} catch (RuntimeException e) {
				Log.e(TAG, "cannot request the MMS network", e);
				// The callback is cleared so a later transaction asks again, and this transaction
				// is failed at once.
				networkCallback = null;
				waiting.remove(transaction);
				failWithoutNetwork(transaction);
			}
		}
	}

	private void onNetworkAvailable(Network available) {
		final ArrayList<HttpTransaction> ready;
		synchronized (TransactionService.class) {
			network = available;
			// waiting is copied and emptied under the lock, so the transactions are run or failed
			// without holding it.
			ready = new ArrayList<HttpTransaction>(waiting);
			waiting.clear();
		}
		for (HttpTransaction transaction : ready) {
			if (available != null) {
				transaction.network = available;
				transaction.execute();
			} else {
				failWithoutNetwork(transaction);
			}
		}
	}

	private void failWithoutNetwork(HttpTransaction transaction) {
		// The failed state is kept with the start Uri, so the outcome points at the unchanged
		// message.
		transaction.stateHolder.setState(2);
		transaction.stateHolder.setContentUri(transaction.uri != null ? Uri.parse(transaction.uri) : null);
		onTransactionDone(transaction);
	}

	private void releaseNetwork() {
		synchronized (TransactionService.class) {
			if (networkCallback != null) {
				try {
					((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
							.unregisterNetworkCallback(networkCallback);
				} catch (RuntimeException e) {
					// already released
				}
				networkCallback = null;
			}
			network = null;
		}
	}

	/**
	 * Called when a transaction has finished: tells the screens about a downloaded message and
	 * stops the service once nothing is left.
	 */
	static void onTransactionDone(HttpTransaction transaction) {
		final TransactionService service;
		final String startUri;
		synchronized (TransactionService.class) {
			service = current;
			// If the service is gone, startUri stays null, so no broadcast is sent and nothing is
			// stopped.
			startUri = service != null ? service.running.remove(transaction) : null;
		}
		final Uri newUri = transaction.stateHolder.getContentUri();
		// Only a type-0 transaction that ended in state 1 with both Uris known broadcasts. For
		// example, a start Uri ending in /57 and a content Uri ending in /58 send OLD_URL 57 and
		// NEW_URL 58, and an id that cannot be parsed is sent as -1.
		if (transaction.getType() == 0 && transaction.stateHolder.getState() == 1 && startUri != null
				&& newUri != null) {
			final Intent intent = new Intent("RETRIEVE_TRANSACTION");
			intent.putExtra("OLD_URL", parseId(Uri.parse(startUri)));
			intent.putExtra("NEW_URL", parseId(newUri));
			LocalBroadcastManager.getInstance(TApplication.getInstance()).sendBroadcast(intent);
		}
		if (service != null) {
			service.stopSelfIfIdle(transaction.serviceId);
		}
	}

	private static long parseId(Uri uri) {
		try {
			return ContentUris.parseId(uri);
		} catch (RuntimeException e) {
			return -1L;
		}
	}

	private void stopSelfIfIdle(int startId) {
		synchronized (TransactionService.class) {
			// Any running or waiting transaction keeps the service alive. Otherwise
			// stopSelf(startId) stops it only if startId is the latest start request, so a newer
			// intent still being handled keeps it running.
			if (!running.isEmpty() || !waiting.isEmpty()) {
				return;
			}
		}
		releaseNetwork();
		stopSelf(startId);
	}

	/**
	 * Starts the download of every notification in the inbox whose download was deferred
	 * (st 128), as a received notification, so the auto-download setting still decides.
	 */
	private void retrieveDeferredNotifications() {
		// Each match goes back through startService, so it gets its own startId and its own pass
		// through onStartCommand.
		final Cursor cursor = MmsQueryHelper.query(MmsUris.InboxUri, new String[] { "_id" }, "m_type = ? AND st = ?",
				new String[] { "130", "128" }, null);
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				final Intent intent = new Intent(this, TransactionService.class);
				intent.setPackage(getPackageName());
				intent.putExtra("uri", ContentUris.withAppendedId(MmsUris.InboxUri, cursor.getLong(0)).toString());
				intent.putExtra("type", 0);
				startService(intent);
			}
		} finally {
			cursor.close();
		}
	}

	/**
	 * Marks every pending MMS that still waits for a retry as failed for good (err_type 10).
	 */
	private void markAllPendingFailed() {
		final ContentValues values = new ContentValues(1);
		values.put("err_type", Integer.valueOf(10));
		// update returns -1 on a provider error, and that result is ignored here.
		MmsQueryHelper.update(PendingMessages.PendingProtocolUri, values, "err_type < 10 AND proto_type = 1");
	}
}
