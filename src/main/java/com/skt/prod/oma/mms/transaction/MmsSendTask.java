/*
 * Sends one stored MMS on a background thread and records the outcome in both the app's message
 * table and the MMS provider row. execute starts run on a new thread, and run loads the send
 * request from the message URI, posts it through the inherited HTTP sending, parses the
 * confirmation and fills two sets of column values. Whatever happens, the finally block reads the
 * shared stateHolder to choose between the failure path (status columns, retry count) and the sent
 * path (broadcast, pending row removal). Observers added in the constructor are notified last,
 * once the state is final.
 */
package com.skt.prod.oma.mms.transaction;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.MmsUris;
import com.skt.prod.oma.PendingMessages;
import com.skt.prod.oma.MmsSentUris;
import com.skt.prod.oma.mms.pdu.AddressCodec;
import com.skt.prod.oma.mms.pdu.EncodedAddress;
import com.skt.prod.oma.mms.pdu.PduParser;
import com.skt.prod.oma.mms.pdu.SendConfirm;
import com.skt.prod.oma.mms.pdu.SendRequest2;
import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.oma.mms.util.NetworkMonitor;
import com.skt.prod.oma.mms.util.PduStore;
import com.skt.prod.oma.oem.calllog.CallLogManager;
import com.skt.prod.oma.oem.spam.ProviderFactory;
import com.skt.prod.comm.lib.util.NetworkHelper;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.ContactUpdater;
import com.skt.prod.tmessage.activities.reservation.MessageActivityLauncher;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.notification.MessageNotificationManager;
import com.skt.prod.tmessage.cache.MmsSpamCache;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.model.ChatMessage;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Implements Runnable so execute can hand the instance itself to a new thread.
 */
public final class MmsSendTask extends HttpTransaction implements Runnable {
	private Thread sendThread;
	final Uri messageUri;
	private static String EMPTY = "";

	/**
	 * The URI string is kept both parsed, for id and provider lookups, and raw in the inherited
	 * uri field. The observer is added here so it hears the notifyObservers call at the end of
	 * run.
	 */
	public MmsSendTask(int i, ConnectionParams connectionParams, String str) {
		super(i, connectionParams);
		this.messageUri = Uri.parse(str);
		this.uri = str;
		addObserver(HeaderAnimationEndListener.getInstance());
	}

	@Override
	public void execute() {
		// Each call starts a fresh thread running run, and the caller returns at once and learns
		// the outcome only through observers.
		this.sendThread = new Thread(this);
		this.sendThread.start();
	}

	@Override
	public void run() {
		// These locals are declared outside the try so the finally block can read whatever was
		// filled before a return or exception. messageId stays -1 if the URI has no numeric last
		// segment.
		ContentValues pduValues = new ContentValues();
		ContentValues messageValues = new ContentValues();
		ChatMessage message = null;
		boolean multiRecipient = false;
		long messageId = -1L;
		try {
			try {
				NetworkMonitor networkMonitor = NetworkMonitor.getInstance();
				// Returning here leaves the state unset, so the finally block takes its failure
				// path.
				if (networkMonitor.isRestricted() && !networkMonitor.isRestrictionLifted()) {
					return;
				}
				SendRequest2 sendRequest = (SendRequest2) AddressCodec.getInstance().load(messageUri,
						System.currentTimeMillis() / 1000L);
				sendRequest.setDate(System.currentTimeMillis() / 1000L);
				sendRequest.getTo();
				try {
					messageId = ContentUris.parseId(messageUri);
				} catch (Exception e) {
				}
				message = MessageDao.getMessageByExternalId(messageId, false, false, false);
				// A message that was already delivered once is not sent again.
				if (message != null
						&& MmsSpamCache.getInstance().ignoredItems.contains(messageUri.toString() + message.reservationInsertedTimestamp)) {
					// Returning here still runs the finally block, which treats the message as sent.
					stateHolder.setState(1);
					stateHolder.setContentUri(ContentUris.withAppendedId(MmsSentUris.CONTENT_URI, messageId));
					return;
				}
				// The sender is set only when a line number is available; otherwise the loaded
				// request's sender is left unchanged.
				String lineNumber = NetworkHelper.getPhoneNumber();
				if (!TextUtils.isEmpty(lineNumber)) {
					sendRequest.setFrom(new EncodedAddress(lineNumber));
				}
				// Header 151 holds the recipient list.
				ArrayList recipients = (ArrayList) sendRequest.headers.headerMap.get(151);
				// multiRecipient is read only in the finally block, to add the re-read message to
				// the spam cache and refresh notifications.
				if (!TextValidator.isEmpty(recipients) && recipients.size() > 1) {
					multiRecipient = true;
				} else {
					multiRecipient = false;
				}
				// The per-message token is removed right after the send returns; if the send
				// throws, the removal is skipped and the token stays.
				byte[] response = super.sendPduWithFallback(PduStore.getToken(Long.valueOf(messageId)), sendRequest,
						params.url);
				PduStore.removeToken(messageId);
				SendConfirm sendConfirm = (SendConfirm) new PduParser(response).parse();
				// A missing confirmation yields 129, which falls to the failure branch, because
				// 128 is the only status treated as success.
				int responseStatus = sendConfirm != null ? sendConfirm.headers.getOctet(146) : 129;
				if (responseStatus == 128 && message != null) {
					// Storing the URI plus reservation timestamp once status is 128 makes a rerun
					// for the same reservation hit the early return above.
					MmsSpamCache.getInstance().ignoredItems.add(messageUri.toString() + message.reservationInsertedTimestamp);
				}
				// A transaction id that differs from the request's returns without setting state
				// 1, so finally records a failure. With no confirmation, the comparison is against
				// an empty array.
				if (!Arrays.equals(sendRequest.getTransactionId(),
						sendConfirm != null ? sendConfirm.headers.getTextString(152) : new byte[0])) {
					return;
				}
				pduValues = new ContentValues(2);
				pduValues.put("resp_st", Integer.valueOf(responseStatus));
				// On a failure status both stores are updated here, the provider row only if the
				// app row matched. The return then runs finally, which writes the failure columns
				// again and bumps the retry count.
				if (responseStatus != 128) {
					ContentValues extraValues = new ContentValues();
					messageValues.put("status", Integer.valueOf(128));
					messageValues.put("box", Integer.valueOf(1));
					AppToast.showToast(TApplication.getInstance().getString(R.string.failed_to_send_message), 0);
					ProviderFactory.createProvider().removeValues(extraValues);
					if (extraValues.size() > 0) {
						pduValues.putAll(extraValues);
					}
					if (MessageDao.updateByExternalId(messageId, false, false, false, messageValues) > 0) {
						MmsQueryHelper.update(TApplication.getInstance().getContentResolver(), messageUri, pduValues, null);
					}
					return;
				} else {
					pduValues.put("msg_box", Integer.valueOf(2));
					ContentValues extraValues = new ContentValues();
					ProviderFactory.createProvider().applyValues(extraValues);
					if (extraValues.size() > 0) {
						pduValues.putAll(extraValues);
					}
					messageValues.put("box", Integer.valueOf(1));
					messageValues.put("status", Integer.valueOf(0));
					// "N" means no content URL, so the first URL is passed for preview state only
					// when some other non-empty value is present.
					if (message != null && TextValidator.isNotEmpty(message.contentUrl)
							&& !"N".equals(message.contentUrl)) {
						ContactUpdater.setUrlPreviewState(messageValues, message.address,
								(String) message.getContentUrls().get(0));
					}
				}
				String mmsMessageId = AddressCodec.toIsoString(
						sendConfirm != null ? sendConfirm.headers.getTextString(139) : new byte[0]);
				pduValues.put("m_id", mmsMessageId);
				messageValues.put("external_mid", mmsMessageId);
				messageValues.put("read", Integer.valueOf(1));
				// Setting state 1 is what sends the finally block down the sent path.
				stateHolder.setState(1);
				stateHolder.setContentUri(ContentUris.withAppendedId(MmsSentUris.CONTENT_URI, messageId));
				// Each recipient gets its own call log entry under a normalized number.
				for (EncodedAddress address : sendRequest.getTo()) {
					CallLogManager.getInstance().queueInsert(this.messageUri,
							TextValidator.normalize(address.getString()), 4, sendRequest.getSubject());
				}
			} catch (Exception e) {
				// Any exception leaves the state unset, so finally treats it as a failure, and
				// nothing is rethrown.
				AppToast.showToast(TApplication.getInstance().getString(R.string.failed_to_send_message), 0);
			}
		} finally {
			// Record the outcome whether or not the send went through.
			if (stateHolder.getState() != 1) {
				// The content URI is the original message URI here, while the sent path points at
				// the sent-box URI.
				stateHolder.setState(2);
				stateHolder.setContentUri(messageUri);
				long currentTimeSeconds = System.currentTimeMillis() / 1000L;
				messageValues.put("status", Integer.valueOf(128));
				messageValues.put("box", Integer.valueOf(1));
				// The app table takes milliseconds while the provider date below takes seconds,
				// both from one reading, so 1700000000 s becomes 1700000000000 ms.
				messageValues.put("timestamp", Long.valueOf(1000L * currentTimeSeconds));
				if (MessageDao.updateByExternalId(messageId, false, false, false, messageValues) > 0) {
					pduValues.put("read", Integer.valueOf(1));
					pduValues.put("date", Long.valueOf(currentTimeSeconds));
					ContentValues extraValues = new ContentValues();
					ProviderFactory.createProvider().removeValues(extraValues);
					if (extraValues.size() > 0) {
						pduValues.putAll(extraValues);
					}
					// 134 is written only when no confirmation status was recorded, for example
					// after an exception or an early return.
					if (!pduValues.containsKey("resp_st")) {
						pduValues.put("resp_st", Integer.valueOf(134));
					}
					MmsQueryHelper.update(TApplication.getInstance().getContentResolver(), messageUri, pduValues, null);
					// The retry count is bumped only when the app row matched the message id.
					incrementRetry(messageUri);
				}
			} else {
				// messageValues is empty after the already-delivered return, so that path skips
				// both updates.
				if (messageValues.size() > 0 && MessageDao.updateByExternalId(messageId, false, false, false, messageValues) > 0) {
					MmsQueryHelper.update(TApplication.getInstance().getContentResolver(), messageUri, pduValues, null);
				}
				if (message != null) {
					Intent intent = new Intent("MESSAGE_SENT");
					intent.putExtra("message_id", message.id);
					LocalBroadcastManager.getInstance(TApplication.getInstance())
							.sendBroadcast(intent);
				}
				// This clears the message's pending entry, the same row incrementRetry updates on
				// failure. A failed delete is ignored so the notifications below still run.
				try {
					Uri.Builder builder = PendingMessages.PendingProtocolUri.buildUpon();
					builder.appendQueryParameter("protocol", "mms");
					builder.appendQueryParameter("message", String.valueOf(messageId));
					MmsQueryHelper.delete(TApplication.getInstance().getContentResolver(), builder.build(),
							(String) null);
				} catch (Exception e) {
				}
			}
			String smsUri = ContentUris.withAppendedId(MmsUris.SmsUri, messageId).toString();
			// The refresh is posted to the main thread 2000 ms later for both outcomes.
			new Handler(Looper.getMainLooper()).postDelayed(new DelayedRefresh(this, smsUri), 2000L);
			// Recently sent MMS get a direct send-result notice. Only otherwise is the
			// multi-recipient path taken, re-reading the message so the cache gets the columns
			// just written.
			if (MmsSpamCache.getInstance().isRecentMms(smsUri)) {
				MessageActivityLauncher.notifySendResult(messageId, smsUri, false, stateHolder.getState() == 1);
			} else if (multiRecipient) {
				ChatMessage sentMessage = MessageDao.getMessageByExternalId(messageId, false, false, false);
				if (sentMessage != null) {
					MmsSpamCache.getInstance().addMultiRecipientMessage(sentMessage);
					MessageNotificationManager.getInstance().refreshAll();
				}
			}
			// Observers are notified last, after both stores and the state hold their final
			// values.
			notifyObservers();
		}
	}

	/**
	 * Finds the pending row for the message id parsed from the URI (-1 if it cannot be parsed) and
	 * records one more failed attempt with the current time in milliseconds.
	 */
	private static void incrementRetry(Uri uri) {
		long messageId;
		try {
			messageId = ContentUris.parseId(uri);
		} catch (Exception e) {
			messageId = -1;
		}
		Uri.Builder buildUpon = PendingMessages.PendingProtocolUri.buildUpon();
		buildUpon.appendQueryParameter("protocol", "mms");
		buildUpon.appendQueryParameter("message", String.valueOf(messageId));
		Cursor cursor = MmsQueryHelper.query(TApplication.getInstance().getContentResolver(), buildUpon.build(), null, null, null, null);
		if (cursor != null) {
			try {
				// Only an exact single match is updated, so zero or several rows leave the table
				// untouched.
				if (cursor.getCount() == 1 && cursor.moveToFirst()) {
					int retryIndex = (cursor.getInt(cursor.getColumnIndexOrThrow("retry_index")) + 1);
					ContentValues contentValues = new ContentValues(4);
					long currentTimeMillis = System.currentTimeMillis();
					contentValues.put("err_type", Integer.valueOf(1));
					contentValues.put("retry_index", Integer.valueOf(retryIndex));
					contentValues.put("last_try", Long.valueOf(currentTimeMillis));
					long rowId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
					// This second put replaces the earlier one, so err_type is stored as 10.
					contentValues.put("err_type", Integer.valueOf(10));
					MmsQueryHelper.update(TApplication.getInstance().getContentResolver(), PendingMessages.PendingProtocolUri, contentValues, "_id=" + rowId);
				}
			} finally {
				// The cursor is closed even if a column lookup throws.
				cursor.close();
			}
		}
	}

	@Override
	public int getType() {
		return 2;
	}
}
