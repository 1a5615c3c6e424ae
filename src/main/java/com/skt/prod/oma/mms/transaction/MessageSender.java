/*
 * Stores outgoing SMS rows and starts their sending. The constructor fixes the destinations, one
 * send time and a service center read from the thread's newest row. getUri() inserts one row per
 * destination, or one joined row, depending on the device branch. It then either broadcasts
 * SEND_MESSAGE to SmsReceiver or calls sendPendingMessage() at once. sendPendingMessage() sets the
 * application's auth-in-progress flag, takes the oldest row returned for SmsMessageUri and hands
 * it to an SmsMessageSender, whose canDownload() performs the send. The flag stays set while that
 * send is under way, which sends later inserts down the broadcast path.
 */
package com.skt.prod.oma.mms.transaction;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.Telephony.Sms;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.MessageStore;
import com.skt.prod.oma.mms.exception.MmsException;
import com.skt.prod.oma.mms.helper.MmsPartHelper;
import com.skt.prod.oma.mms.util.MmsQueryHelper;
import static com.skt.prod.oma.oem.spam.MessageStore.nextGroupId;
import com.skt.prod.oma.oem.spam.ProviderFactory;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.MessageCache;
import com.skt.prod.tmessage.cache.ConversationCache;
import com.skt.prod.tmessage.database.dao.MessageDao;

/**
 * Queues outgoing SMS messages and triggers their sending.
 */
public class MessageSender implements MmsUriProvider {

	private static String defaultValue = "";
	/**
	 * Read by queryServiceCenter. Index 0 is the reply-path flag and index 1 the service center,
	 * so this order must match the getInt(0) and getString(1) reads there.
	 */
	private static final String[] queryColumns = new String[] {
			Sms.REPLY_PATH_PRESENT, Sms.SERVICE_CENTER };

	/**
	 * A private copy of the caller's array, so later changes to that array do not alter what is
	 * stored. It is null when no array was given, and destCount is then 0.
	 */
	private final String[] dests;
	final String body;
	final long threadId;
	final String serviceCenter;

	/**
	 * Taken once in the constructor through adjustTime, so every row inserted by one sender shares
	 * the same date.
	 */
	private final long sentDate;
	private final int destCount;

	public MessageSender(final String[] dests, final String body,
			final long threadId) {

		this.body = body;

		if (dests != null) {
			final int len = dests.length;
			this.dests = new String[len];
			System.arraycopy(dests, 0, this.dests, 0, len);
			this.destCount = len;
		} else {
			this.dests = null;
			this.destCount = 0;
		}

		sentDate = TApplication.getInstance().adjustTime(
				System.currentTimeMillis());

		this.threadId = threadId;

		// Runs a provider query during construction, so creating any sender touches the content
		// resolver. SmsMessageSender passes this value as the service center to
		// sendMultipartTextMessage.
		serviceCenter = queryServiceCenter(this.threadId);

	}

	/**
	 * Inserts one row per destination through insertTextMessage and then broadcasts SEND_MESSAGE.
	 * It always returns false.
	 */
	@Override
	public boolean canDownload(final long expiresInSeconds)
			throws MmsException {
		return sendDirect();
	}

	/**
	 * Throws before any insert when the body is null or there are no destinations. Returns the URI
	 * of the last row inserted, or null when no device branch matched; the send is triggered
	 * either way.
	 */
	private Uri insertMessages() throws MmsException {
		if ((body == null) || (destCount == 0)) {
			throw new MmsException("Null message body or dest.");
		}

		Uri uri = null;
		String groupDest = null;
		long groupId = -1;
		// With more than one destination the rows form a group, and in the first two branches the
		// first inserted row's id becomes the group id for the rest.
		final boolean shouldGroup = (destCount > 1);
		final ContentResolver cr = TApplication.getInstance()
				.getContentResolver();

		for (int idest = 0; idest < destCount; idest++) {
			final ContentValues values = new ContentValues();

			if (DeviceProfile.isSamsung()) {
				values.put(Sms.THREAD_ID, Long.valueOf(threadId));
				values.put(Sms.ADDRESS, dests[idest]);
				values.put(Sms.BODY, body);
				values.put(Sms.SUBJECT, (String) null);
				values.put(Sms.READ, Integer.valueOf(1));
				values.put(Sms.DATE, Long.valueOf(sentDate));

				// Every row after the first carries the group id and hidden=1, while the first row
				// gets neither.
				if (groupId >= 0) {
					values.put("group_id", Long.valueOf(groupId));
					values.put("hidden", Integer.valueOf(1));
				}

				// The last argument is true only when there is a single destination.
				uri = MessageStore.insertMessage(cr, MessageStore.SmsMessageUri,
						values, !shouldGroup);

				// Runs only for the first row. A parseId failure is swallowed and leaves groupId
				// at -1, so the next row repeats this step.
				if (groupId < 0) {
					try {
						groupId = ContentUris.parseId(uri);
					} catch (Exception e) {
					}

					if (shouldGroup) {
						ContentValues groupValues = new ContentValues();
						groupValues.put("group_id", Long.valueOf(groupId));
						groupValues.put("group_type", Integer.valueOf(2));

						ContentValues cv = new ContentValues();
						cv.put("group_id", Long.valueOf(groupId));

						long msgId = -1;
						try {
							msgId = ContentUris.parseId(uri);
						} catch (Exception e) {
						}
						// The provider row gets group_id and group_type 2 only when the app's own
						// row with that external id was updated. msgId stays -1 if parsing failed.
						if (MessageDao.updateByExternalId(msgId, true, false,
								false, cv) > 0) {

							MmsQueryHelper.update(cr, uri, groupValues, null);
						}
					}
				}
			} else if (DeviceProfile.isTcl()) { // TCL

				values.put(Sms.THREAD_ID, Long.valueOf(threadId));
				values.put(Sms.ADDRESS, dests[idest]);
				values.put(Sms.BODY, body);
				values.put(Sms.SUBJECT, (String) null);
				values.put(Sms.READ, Integer.valueOf(1));
				values.put(Sms.DATE, Long.valueOf(sentDate));

				// Same grouping as the branch above, but with the columns hide and group_status in
				// place of hidden and group_type.
				if (groupId >= 0) {
					values.put("group_id", Long.valueOf(groupId));
					values.put("hide", Integer.valueOf(1));
				}

				uri = MessageStore.insertMessage(cr, MessageStore.SmsMessageUri,
						values, !shouldGroup);

				if (groupId < 0) {
					try {
						groupId = ContentUris.parseId(uri);
					} catch (Exception e) {
					}

					if (shouldGroup) {
						ContentValues groupValues = new ContentValues();
						groupValues.put("group_id", Long.valueOf(groupId));
						groupValues.put("group_status", Integer.valueOf(2));

						ContentValues cv = new ContentValues();
						cv.put("group_id", Long.valueOf(groupId));

						long msgId = -1;
						try {
							msgId = ContentUris.parseId(uri);
						} catch (Exception e) {
						}
						if (MessageDao.updateByExternalId(msgId, true, false,
								false, cv) > 0) {

							MmsQueryHelper.update(cr, uri, groupValues, null);
						}
					}
				}
			} else if (DeviceProfile.isStandard()) {

				// This branch inserts through insertTextMessage and writes the app's own row at
				// once via insertLocalMessage. No group id is set here.
				uri = MessageStore.insertTextMessage(cr, MessageStore.SmsMessageUri,
						dests[idest], body, Long.valueOf(sentDate), threadId);
				insertLocalMessage(uri, dests[idest]);

			} else if (DeviceProfile.isLg()) { // LG

				values.put(Sms.THREAD_ID, Long.valueOf(threadId));
				values.put(Sms.ADDRESS, dests[idest]);
				values.put(Sms.BODY, body);
				values.put(Sms.SUBJECT, (String) null);
				values.put(Sms.READ, Integer.valueOf(1));
				values.put(Sms.DATE, Long.valueOf(sentDate));

				// The group id is the current time taken at the first row. act is true only for
				// that first insert, so three destinations pass true, false, false.
				if (destCount > 1) {
					boolean act = false;
					if (groupId == -1) {
						groupId = System.currentTimeMillis();
						act = true;
					}
					values.put("group_id", Long.valueOf(groupId));
					uri = MessageStore.insertMessage(cr, MessageStore.SmsMessageUri,
							values, act);
				} else {
					uri = MessageStore.insertMessage(cr, MessageStore.SmsMessageUri,
							values, true);
				}
			} else if (DeviceProfile.isPantech()) {

				// All destinations are stored in one message, separated by ";"
				if (groupDest == null)
					groupDest = dests[idest];
				else
					groupDest += ";" + dests[idest];

				// Nothing is inserted until the last destination. For a, b, c the single row gets
				// address a;b;c, and uri is that row.
				if (idest != destCount - 1)
					continue;

				values.put(Sms.THREAD_ID, Long.valueOf(threadId));
				values.put(Sms.ADDRESS, groupDest);
				values.put(Sms.BODY, body);
				values.put(Sms.SUBJECT, (String) null);
				values.put(Sms.READ, Integer.valueOf(1));
				values.put(Sms.DATE, Long.valueOf(sentDate));

				uri = MessageStore.insertMessage(cr, MessageStore.SmsMessageUri,
						values, true);
			} else if (DeviceProfile.isFoxconn()) {
				values.put(Sms.THREAD_ID, Long.valueOf(threadId));
				values.put(Sms.ADDRESS, dests[idest]);
				values.put(Sms.BODY, body);
				values.put(Sms.SUBJECT, (String) null);
				values.put(Sms.READ, Integer.valueOf(1));
				values.put(Sms.DATE, Long.valueOf(sentDate));

				if (destCount > 1) {
					boolean act = false;
					// The group id comes from nextGroupId after createProvider. Only the first row
					// gets group_status 1 and act true.
					if (groupId < 0) {
						ProviderFactory.createProvider();
						groupId = nextGroupId();
						values.put("group_status", Integer.valueOf(1));
						act = true;
					}
					values.put("group_id", Long.valueOf(groupId));
					uri = MessageStore.insertMessage(cr, MessageStore.SmsMessageUri,
							values, act);
				} else {
					uri = MessageStore.insertMessage(cr, MessageStore.SmsMessageUri,
							values, true);
				}
			}
		}

		// Every destination is recorded in the conversation cache for this thread, whichever
		// branch ran.
		for (int idest = 0; idest < destCount; idest++) {
			ConversationCache.getInstance().updateAddress(threadId,
					dests[idest]);
		}

		// Grouped sends, a running SmsService or a send already in flight go through the
		// SEND_MESSAGE broadcast. Otherwise the send starts on the calling thread.
		if (shouldGroup || SmsService.isRunning()
				|| TApplication.getInstance().isAuthInProgress()) {
			final TApplication tapp = TApplication.getInstance();

			tapp.sendBroadcast(new Intent(
					"com.android.mms.transaction.SEND_MESSAGE",
					(Uri) null, tapp, SmsReceiver.class));
		} else {
			sendPendingMessage();
		}

		return uri;
	}

	/**
	 * Writes the app's own row for a queued row, as MessageCreator does for the rows it inserts,
	 * so that the sender finds it at once and the message shows in its conversation.
	 */
	private void insertLocalMessage(final Uri uri, final String dest) {
		if (uri != null) {
			final ContentValues values = new ContentValues();
			values.put(Sms.THREAD_ID, Long.valueOf(threadId));
			values.put(Sms.ADDRESS, dest);
			values.put(Sms.BODY, body);
			values.put(Sms.READ, Integer.valueOf(1));
			values.put(Sms.DATE, Long.valueOf(sentDate));
			values.put(Sms.TYPE, Integer.valueOf(6));
			final ContentValues localValues = MmsPartHelper.buildSmsMessageValues(ContentUris.parseId(uri), false);
			localValues.putAll(MmsPartHelper.convertToMessageValues(values, true));
			MessageCache.insertMessage(localValues);
		}
	}

	private boolean sendDirect() throws MmsException {
		if ((body == null) || (destCount == 0)) {
			throw new MmsException("Null message body or dest.");
		}

		// A failed insert is logged, and the loop goes on with the next destination.
		for (int idest = 0; idest < destCount; idest++) {
			try {
				MessageStore.insertTextMessage(TApplication.getInstance()
						.getContentResolver(), MessageStore.SmsMessageUri,
						dests[idest], body, Long.valueOf(sentDate), threadId);
			} catch (SQLiteException e) {
				MmsQueryHelper.logError(e);
			}
		}

		final TApplication tapp = TApplication.getInstance();

		tapp.sendBroadcast(new Intent(
				"com.android.mms.transaction.SEND_MESSAGE",
				(Uri) null, tapp, SmsReceiver.class));

		return false;
	}

	/**
	 * Returns the service center of the thread's newest row only when its reply-path column is 1.
	 * It returns null when the query gives no cursor, no rows or any other flag value.
	 */
	private static String queryServiceCenter(final long threadId) {
		final ContentResolver resolver = TApplication.getInstance()
				.getContentResolver();

		Cursor cursor = null;

		try {
			cursor = MmsQueryHelper.query(resolver, MessageStore.MmsMessageUri,
					queryColumns, "thread_id = " + threadId, null, "date DESC");

			if (cursor == null) {
				return null;
			}

			if (!cursor.moveToFirst()) {
				return null;
			}

			final boolean hasCap = (cursor.getInt(0) == 1);

			return hasCap ? cursor.getString(1) : null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Getting the URI is what inserts the rows, so each call inserts again and triggers another
	 * send.
	 */
	@Override
	public final Uri getUri() throws MmsException {
		return insertMessages();
	}

	/**
	 * Handles at most one message per call. The loop breaks after the first row it hands to
	 * SmsMessageSender, whether that send succeeds or fails.
	 */
	private static void sendPendingMessage() {
		TApplication.getInstance().setAuthInProgress(true);

		final Uri uri = MessageStore.SmsMessageUri;
		final ContentResolver cr = TApplication.getInstance()
				.getContentResolver();
		final Cursor c;

		// This branch reads an extra send-result column at index 5.
		if (DeviceProfile.isPantech()) {
			c = MmsQueryHelper.query(cr, uri,
					SmsService.PROJECTION_WITH_SEND_RESULT, null, null,
					"date ASC");
		} else {
			c = MmsQueryHelper.query(cr, uri, SmsService.PROJECTION, null,
					null, "date ASC");
		}

		if (c != null) {
			boolean loop = false;
			try {
				while (true) {
					if (!c.moveToNext()) {
						break;
					}

					// Column indexes follow SmsService's projections: 0 is the id, 1 the thread, 2
					// the address, 3 the body and 4 the type.
					final String pendingSms = c.getString(3);
					final String pendingDest = c.getString(2);

					final int threadId = c.getInt(1);
					final int type = c.getInt(4);

					String sendResult = null;
					if (DeviceProfile.isPantech()) {
						sendResult = c.getString(5);
						// Skip messages that already have a result for every destination
						if (!TextValidator.isEmpty(sendResult)
								&& !TextValidator.isEmpty(pendingDest)) {
							// A row whose result count reaches its destination count is finished.
							// For example, a;b with results 0,0 is skipped, while a;b with result
							// 0 is sent on to b.
							String[] destArray = pendingDest.split(";");
							String[] sendResultArray = sendResult.split(",");
							if (destArray.length <= sendResultArray.length) {
								continue;
							}
						}
					}

					final int id = c.getInt(0);
					final Uri sentUri = ContentUris.withAppendedId(
							MessageStore.MmsMessageUri, id);

					// The stored send results go in as the second argument, and SmsMessageSender
					// uses them to pick the next destination.
					MessageSender sender = new SmsMessageSender(pendingDest,
							sendResult, pendingSms, threadId,
							(type == Sms.STATUS_PENDING), // delivery_report
							sentUri);

					try {
						// Waits 300 ms before each attempt.
						Thread.sleep(300);
						sender.canDownload(-1);

						// On success the auth flag stays set, so later sends take the broadcast
						// path.
						loop = true;
						break;
					} catch (Exception e) {
						// On failure the flag is cleared, updateStatus sets the row's status to 5
						// and a failure toast is shown.
						TApplication.getInstance().setAuthInProgress(false);

						MessageStore.updateStatus(sentUri, 5, -1);

						AppToast.showToast(TApplication.getInstance()
								.getString(R.string.failed_to_send_message),
								0);

						loop = false;
						break;
					}
				}
			} finally {
				c.close();

				// Also clears the flag when no row was sent, for example when the cursor is empty
				// or every row was skipped.
				if (!loop) {
					TApplication.getInstance().setAuthInProgress(false);
				}
			}
		}
	}

}
