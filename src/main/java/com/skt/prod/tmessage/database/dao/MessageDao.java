/*
 * Reads and writes the messages table of the app's own database, opening a read-only or writable
 * handle from TMessageDatabaseHelper on each call. Selections are built from fixed condition
 * strings joined by combineAnd and combineOr, with '?' values made by args, placeholders and
 * idArgs. Most reads go through query, rawQuery, queryCardMessages, queryConversations or count,
 * which turn each row into a ChatMessage through MessageColumnIndices and close the cursor in
 * finally. Read failures are swallowed, so callers get an empty or partial list, zero or an empty
 * map. Writes go through update, delete, insertMessage2 or applyOperations, and successful changes
 * can call ChangeNotifier.notifyConversationChanged so listeners reload.
 */
package com.skt.prod.tmessage.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.skt.prod.tmessage.business.ChangeNotifier;
import com.skt.prod.tmessage.contacts.MessageContactsDataModel;
import com.skt.prod.tmessage.database.columns.TMessageDatabaseHelper;
import com.skt.prod.tmessage.database.model.CardPaymentModel;
import com.skt.prod.tmessage.database.model.DbQueryDataModel;
import com.skt.prod.tmessage.database.model.MessageFilterDataModel;
import com.skt.prod.tmessage.database.model.MessageColumnIndices;
import com.skt.prod.tmessage.database.model.MessageModel;
import com.skt.prod.tmessage.model.CardQueryColumns;
import com.skt.prod.tmessage.model.CardRecord;
import com.skt.prod.tmessage.model.ChatMessage;
import com.skt.prod.tmessage.model.Recipient;
import com.skt.prod.tmessage.model.SmsConversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Query layer of the messages table of the app's own database. Boxes: 0 inbox, 1 sent/outbox, 2
 * draft, 11 OEM spam store, 13 reserved, 14 and 15 hidden. message_type 0 is SMS, 1 is MMS.
 * Operations built here carry action 1 insert, 2 update, 3 delete.
 */
public final class MessageDao {

	/**
	 * Used by query, count, update, delete, insert and the batch path; the raw SQL strings further
	 * down spell "messages" themselves, so renaming the table means changing both.
	 */
	private static final String TABLE = "messages";

	/** Messages that belong to a conversation shown to the user */
	public static final String VISIBLE_CONDITION = "box NOT IN (11, 14, 15, 13)";

	/**
	 * Rows with thread_id 0 or below belong to no conversation, so queryConversations and
	 * getCollectionCounts start from this condition to keep unthreaded, spam, reserved and hidden
	 * rows out of the conversation lists.
	 */
	private static final String CONVERSATION_CONDITION = "thread_id > 0 AND " + VISIBLE_CONDITION;

	/**
	 * Reserved rows whose status is anything but 1; getReservationsForReschedule,
	 * queryReservations and the reserved count in getCollectionCounts all share it, so they agree
	 * on which reservations are still pending.
	 */
	private static final String RESERVED_CONDITION = "box = 13 AND status != 1";

	private static final String ID_WHERE = "_id = ?";

	/**
	 * Row limit of one page for the newer, older, adjacent and card paging reads;
	 * getAdjacentThreadMessages can return up to twice this, one page on each side of its anchor.
	 */
	private static final int PAGE_SIZE = 50;

	// ----------------------------------------------------------------------------------------------
	// selection helpers
	// ----------------------------------------------------------------------------------------------

	public static String combineAnd(String first, String second) {
		// An empty or null side is dropped, so callers can grow a selection in a loop starting
		// from null.
		return combine(first, second, " AND ");
	}

	public static String combineOr(String first, String second) {
		return combine(first, second, " OR ");
	}

	/**
	 * Each side is wrapped in parentheses so an OR inside a side keeps its meaning after joining;
	 * e.g. combine("a OR b", "c", " AND ") gives "(a OR b) AND (c)". When both sides are empty,
	 * second is returned as given.
	 */
	private static String combine(String first, String second, String op) {
		if (TextUtils.isEmpty(first)) {
			return second;
		}
		if (TextUtils.isEmpty(second)) {
			return first;
		}
		return "(" + first + ")" + op + "(" + second + ")";
	}

	/**
	 * Each value is bound as its String.valueOf text; a null value becomes the string "null", not
	 * SQL NULL.
	 */
	private static String[] args(Object... values) {
		String[] result = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			result[i] = String.valueOf(values[i]);
		}
		return result;
	}

	/**
	 * Builds the '?' list for an IN clause; e.g. count 3 gives "?,?,?" and count 0 gives an empty
	 * string.
	 */
	private static String placeholders(int count) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < count; i++) {
			builder.append(i == 0 ? "?" : ",?");
		}
		return builder.toString();
	}

	/**
	 * Takes a raw list holding MessageModel items, whose id is bound, or plain values bound
	 * through String.valueOf; e.g. [a model with id 7, 9L] gives {"7", "9"}. The list order must
	 * match the placeholders these values fill.
	 */
	private static String[] idArgs(List ids) {
		String[] result = new String[ids.size()];
		for (int i = 0; i < result.length; i++) {
			Object id = ids.get(i);
			result[i] = String.valueOf(id instanceof MessageModel ? ((MessageModel) id).id : id);
		}
		return result;
	}

	/**
	 * first's values stay ahead of second's, which must match the order of the '?' marks in the
	 * joined selection.
	 */
	private static String[] concat(String[] first, String[] second) {
		String[] result = new String[first.length + second.length];
		System.arraycopy(first, 0, result, 0, first.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}

	/**
	 * Every write path that notifies goes through here, so listeners learn of a conversation
	 * change from one place.
	 */
	private static void notifyChanged() {
		ChangeNotifier.notifyConversationChanged();
	}

	// ----------------------------------------------------------------------------------------------
	// reading
	// ----------------------------------------------------------------------------------------------

	private static ArrayList<ChatMessage> query(String selection, String[] selectionArgs, String orderBy, String limit) {
		// A null database handle or any exception returns the list with whatever rows were read
		// before the failure, and the cursor is closed either way.
		ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
		Cursor cursor = null;
		try {
			final SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
			if (db != null) {
				// A null column list reads every column of the row, which readMessages then maps
				// through a MessageColumnIndices built from this cursor.
				cursor = db.query(TABLE, null, selection, selectionArgs, null, null, orderBy, limit);
				readMessages(cursor, messages);
			}
		} catch (Exception e) {
		} finally {
			TMessageDatabaseHelper.closeCursor(cursor);
		}
		return messages;
	}

	/**
	 * Same handling as query, but for full SQL text where grouping or joins are needed;
	 * selectionArgs fill the '?' marks in order.
	 */
	private static ArrayList<ChatMessage> rawQuery(String sql, String[] selectionArgs) {
		ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
		Cursor cursor = null;
		try {
			final SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
			if (db != null) {
				cursor = db.rawQuery(sql, selectionArgs);
				readMessages(cursor, messages);
			}
		} catch (Exception e) {
		} finally {
			TMessageDatabaseHelper.closeCursor(cursor);
		}
		return messages;
	}

	/** Tagged messages with their card record (the message's first tagmsg row, T) in recipient */
	private static ArrayList<ChatMessage> queryCardMessages(String selection, String[] selectionArgs, String orderBy, String limit) {
		ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
		// The alias "T" used to build the card column list must stay the same as in the JOIN below
		// and in callers' selections such as T.thread_id and T.cardnum.
		CardQueryColumns card = new CardQueryColumns("T");
		// The subquery joins each message only to its lowest tagmsg _id, so a message with several
		// tags still yields one row. VISIBLE_CONDITION is always added; orderBy is appended as
		// given, so it must not be null, and limit is text such as "50".
		String sql = "SELECT messages.*, " + card.buildSelectColumns() + " FROM messages JOIN tagmsg T"
				+ " ON T._id = (SELECT MIN(_id) FROM tagmsg WHERE msg_id = messages._id) WHERE " + combineAnd(selection, VISIBLE_CONDITION)
				+ " ORDER BY " + orderBy + (limit != null ? " LIMIT " + limit : "");
		Cursor cursor = null;
		try {
			final SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
			if (db != null) {
				cursor = db.rawQuery(sql, selectionArgs);
				// Message and card column indices are resolved once on the first row and reused
				// for every later row.
				if (cursor != null && cursor.moveToFirst()) {
					final MessageColumnIndices columns = new MessageColumnIndices(cursor);
					card.resolveIndices(cursor);
					do {
						ChatMessage message = new ChatMessage();
						message.readFromCursor(cursor, columns);
						// The recipient field carries a CardRecord filled from the T columns of
						// the same row, not a contact.
						message.recipient = new CardRecord();
						message.recipient.loadFromCursor(cursor, card);
						messages.add(message);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
		} finally {
			TMessageDatabaseHelper.closeCursor(cursor);
		}
		return messages;
	}

	/**
	 * Column indices are worked out once per cursor rather than per row; a null or empty cursor
	 * adds nothing.
	 */
	private static void readMessages(Cursor cursor, ArrayList<ChatMessage> messages) {
		if (cursor != null && cursor.moveToFirst()) {
			final MessageColumnIndices columns = new MessageColumnIndices(cursor);
			do {
				ChatMessage message = new ChatMessage();
				message.readFromCursor(cursor, columns);
				messages.add(message);
			} while (cursor.moveToNext());
		}
	}

	/**
	 * Limit "1" with the given order picks one row; e.g. order "_id DESC" returns the most
	 * recently inserted match. Null when nothing matches or the read fails.
	 */
	private static ChatMessage queryFirst(String selection, String[] selectionArgs, String orderBy) {
		ArrayList<ChatMessage> messages = query(selection, selectionArgs, orderBy, "1");
		return messages.isEmpty() ? null : messages.get(0);
	}

	/**
	 * 0 when the database is unavailable, the read fails or no row comes back.
	 */
	private static int count(String selection, String[] selectionArgs) {
		int count = 0;
		Cursor cursor = null;
		try {
			final SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
			if (db != null) {
				cursor = db.query(TABLE, new String[] { "COUNT(*)" }, selection, selectionArgs, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					count = cursor.getInt(0);
				}
			}
		} catch (Exception e) {
		} finally {
			TMessageDatabaseHelper.closeCursor(cursor);
		}
		return count;
	}

	/** The latest message of each thread matching the selection, newest thread first */
	private static ArrayList<SmsConversation> queryConversations(String selection, String[] selectionArgs) {
		ArrayList<SmsConversation> conversations = new ArrayList<SmsConversation>();
		// With MAX(timestamp), SQLite fills the bare * columns of each group from its newest row,
		// so every entry shows its thread's latest message, and ORDER BY on that timestamp puts
		// the newest thread first. The sums count unread inbox rows, locked rows, status 64 and
		// status 128 per thread; e.g. three inbox rows with two unread give message_count 3 and
		// unread_count 2. CONVERSATION_CONDITION has no '?', so selectionArgs line up with the
		// caller's selection alone. The counts and latest row cover only rows passing the
		// selection.
		String sql = "SELECT *, MAX(timestamp), COUNT(*) AS message_count, SUM(CASE WHEN read = 0 AND box = 0 THEN 1 ELSE 0 END) AS unread_count,"
				+ " SUM(CASE WHEN locked = 1 THEN 1 ELSE 0 END) AS locked_count, SUM(CASE WHEN status = 64 THEN 1 ELSE 0 END) AS sending_count,"
				+ " SUM(CASE WHEN status = 128 THEN 1 ELSE 0 END) AS failed_count FROM messages WHERE "
				+ combineAnd(CONVERSATION_CONDITION, selection) + " GROUP BY thread_id ORDER BY timestamp DESC";
		Cursor cursor = null;
		try {
			final SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
			if (db != null) {
				cursor = db.rawQuery(sql, selectionArgs);
				if (cursor != null && cursor.moveToFirst()) {
					final MessageColumnIndices columns = new MessageColumnIndices(cursor);
					do {
						ChatMessage message = new ChatMessage();
						message.readFromCursor(cursor, columns);
						SmsConversation conversation = new SmsConversation();
						conversation.fillFromRecord(message);
						// The aggregate columns are looked up by their aliases because SELECT *
						// puts them after a column set whose width is not fixed here.
						conversation.messageCount = cursor.getInt(cursor.getColumnIndex("message_count"));
						conversation.unreadCount = cursor.getInt(cursor.getColumnIndex("unread_count"));
						conversation.lockedCount = cursor.getInt(cursor.getColumnIndex("locked_count"));
						conversation.sendingCount = cursor.getInt(cursor.getColumnIndex("sending_count"));
						conversation.failedCount = cursor.getInt(cursor.getColumnIndex("failed_count"));
						conversations.add(conversation);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
		} finally {
			TMessageDatabaseHelper.closeCursor(cursor);
		}
		return conversations;
	}

	/** The latest reserved message of each reservation address matching the selection */
	private static ArrayList<Recipient> queryReservations(String selection, String[] selectionArgs) {
		ArrayList<Recipient> reservations = new ArrayList<Recipient>();
		// Groups pending reserved rows by reservation_address; by the same MAX(timestamp) rule,
		// each Recipient is filled from the newest reserved row of its address.
		String sql = "SELECT *, MAX(timestamp) FROM messages WHERE " + combineAnd(RESERVED_CONDITION, selection)
				+ " GROUP BY reservation_address ORDER BY timestamp DESC";
		for (ChatMessage message : rawQuery(sql, selectionArgs)) {
			Recipient recipient = new Recipient();
			recipient.fillFromRecord(message);
			reservations.add(recipient);
		}
		return reservations;
	}

	private static String typeCondition(boolean isSms, boolean isSpam, boolean isReserved) {
		// message_type is 0 for SMS and 1 for MMS. isReserved wins over isSpam: it gives box 13
		// whatever isSpam says; isSpam alone gives box 11; otherwise any box except 11 and 13.
		// E.g. (true, false, false) gives "external_id = ? AND message_type = 0 AND box NOT IN
		// (11, 13)". There is only one '?', bound to the external id.
		String condition = "external_id = ? AND message_type = " + (isSms ? 0 : 1);
		if (isReserved) {
			return condition + " AND box = 13";
		}
		return condition + (isSpam ? " AND box = 11" : " AND box NOT IN (11, 13)");
	}

	public static ChatMessage getMessageById(long id) {
		return queryFirst(ID_WHERE, args(id), null);
	}

	public static ChatMessage getMessageByExternalId(long externalId, boolean isSms, boolean isSpam, boolean isReserved) {
		// When several rows share the provider id in the chosen boxes, the newest row (highest
		// _id) is returned.
		return queryFirst(typeCondition(isSms, isSpam, isReserved), args(externalId), "_id DESC");
	}

	/** Any row of the given provider id and type, in whichever box it is */
	public static ChatMessage getMessage(long externalId, boolean isSms) {
		return queryFirst("external_id = ? AND message_type = ?", args(externalId, isSms ? 0 : 1), "_id DESC");
	}

	public static ArrayList getMessagesBySelection(String selection) {
		// The selection is used as given, with no VISIBLE_CONDITION added, so hidden, spam and
		// reserved rows are returned whenever they match.
		return query(selection, null, "timestamp ASC", null);
	}

	public static ArrayList<ChatMessage> getMessagesForThread(long threadId) {
		return query(combineAnd("thread_id = ?", VISIBLE_CONDITION), args(threadId), "timestamp ASC", null);
	}

	public static ArrayList<ChatMessage> getMmsMessagesForThread(long threadId) {
		return query(combineAnd("thread_id = ? AND message_type = 1", VISIBLE_CONDITION), args(threadId), "timestamp ASC", null);
	}

	public static ArrayList<ChatMessage> getSentMessagesForThread(long threadId) {
		return query(combineAnd("thread_id = ? AND send = 1", VISIBLE_CONDITION), args(threadId), "timestamp ASC", null);
	}

	public static ArrayList<ChatMessage> getMessagesByReservationAddress(String reservationAddress) {
		// All reserved rows of the address, whatever their status, unlike the RESERVED_CONDITION
		// reads.
		return query("box = 13 AND reservation_address = ?", args(reservationAddress), "timestamp ASC", null);
	}

	public static ArrayList<ChatMessage> getDraftMessagesForThread(long threadId) {
		return query("thread_id = ? AND box = 2", args(threadId), "timestamp DESC", null);
	}

	public static ChatMessage getLatestDraft(long threadId) {
		return queryFirst("thread_id = ? AND box = 2", args(threadId), "timestamp DESC");
	}

	/** Messages of a thread, or with thread id below 0 of an address; limit below 1 reads all */
	public static ArrayList<ChatMessage> getMessagesForAddressAndThread(long threadId, String address, int limit) {
		// Only a negative threadId switches to the address; thread id 0 is matched as a thread.
		String selection = threadId >= 0 ? "thread_id = ?" : "address = ?";
		String arg = threadId >= 0 ? String.valueOf(threadId) : address;
		ArrayList<ChatMessage> messages = query(combineAnd(selection, VISIBLE_CONDITION), new String[] { arg }, "timestamp DESC",
				limit > 0 ? String.valueOf(limit) : null);
		// The rows are read newest first so the limit keeps the latest ones, then reversed; e.g.
		// limit 20 on a 100-message thread gives messages 81 to 100, oldest first.
		java.util.Collections.reverse(messages);
		return messages;
	}

	/** Messages of a thread, or with thread id below 0 of any of the addresses split by ',' or ';' */
	public static ArrayList<ChatMessage> getMessagesForThreadAndAddress(long threadId, String address) {
		if (threadId >= 0) {
			return getMessagesForThread(threadId);
		}
		// ';' is turned into ',' so both separators split the same way; e.g. "010;011,012" gives
		// three addresses bound to three '?' marks. A null or empty address gives no parts and an
		// empty list without a query.
		String[] addresses = TextUtils.split(address == null ? "" : address.replace(';', ','), ",");
		if (addresses.length == 0) {
			return new ArrayList<ChatMessage>();
		}
		return query(combineAnd("address IN (" + placeholders(addresses.length) + ")", VISIBLE_CONDITION), addresses, "timestamp ASC", null);
	}

	/** Up to a page of messages of a thread newer than the given one, oldest first */
	public static ArrayList<ChatMessage> getNewerMessages(long threadId, ChatMessage message) {
		// Keyset paging on (timestamp, _id): when timestamps are equal, _id decides, so a page
		// boundary between equal timestamps neither repeats nor skips a row. The anchor's
		// getUpdatedAt value fills two '?' marks and its id the third.
		return query(combineAnd("thread_id = ? AND (timestamp > ? OR (timestamp = ? AND _id > ?))", VISIBLE_CONDITION),
				args(threadId, message.getUpdatedAt(), message.getUpdatedAt(), message.id), "timestamp ASC, _id ASC", String.valueOf(PAGE_SIZE));
	}

	/** Up to a page of messages of a thread older than the given one, oldest first */
	public static ArrayList<ChatMessage> getOlderMessages(long threadId, ChatMessage message) {
		// The PAGE_SIZE rows just below the anchor are read in descending order, then reversed, so
		// the caller gets them oldest first, ready to put in front of its list.
		ArrayList<ChatMessage> messages = query(combineAnd("thread_id = ? AND (timestamp < ? OR (timestamp = ? AND _id < ?))", VISIBLE_CONDITION),
				args(threadId, message.getUpdatedAt(), message.getUpdatedAt(), message.id), "timestamp DESC, _id DESC", String.valueOf(PAGE_SIZE));
		java.util.Collections.reverse(messages);
		return messages;
	}

	/** The pages before and after a message of a thread (or of an address without a thread) */
	public static ArrayList<ChatMessage> getAdjacentThreadMessages(long threadId, String address, ChatMessage message) {
		// Here threadId 0 or below switches to the address. The first read takes up to PAGE_SIZE
		// rows at or before the anchor's time, the anchor included, reversed to ascending; the
		// second appends up to PAGE_SIZE strictly later rows, giving one ascending run of at most
		// 100 rows.
		String selection = threadId > 0 ? "thread_id = ?" : "address = ?";
		String arg = threadId > 0 ? String.valueOf(threadId) : address;
		ArrayList<ChatMessage> messages = query(combineAnd(selection + " AND timestamp <= ?", VISIBLE_CONDITION),
				new String[] { arg, String.valueOf(message.getUpdatedAt()) }, "timestamp DESC", String.valueOf(PAGE_SIZE));
		java.util.Collections.reverse(messages);
		messages.addAll(query(combineAnd(selection + " AND timestamp > ?", VISIBLE_CONDITION),
				new String[] { arg, String.valueOf(message.getUpdatedAt()) }, "timestamp ASC", String.valueOf(PAGE_SIZE)));
		return messages;
	}

	/** Tagged messages of a category (and thread when above 0) in the month of the given tag */
	public static ArrayList<ChatMessage> getAdjacentDateMessages(int categoryId, long threadId, CardPaymentModel tag) {
		// The message ids come from the category's tagmsg rows in the tag's yyyymm month. The
		// thread filter is added only when threadId is above 0, and the values must match that:
		// two without it, three with it.
		String selection = "_id IN (SELECT msg_id FROM tagmsg WHERE category_id = ? AND yyyymm = ?" + (threadId > 0 ? " AND thread_id = ?" : "") + ")";
		String[] selectionArgs = threadId > 0 ? args(categoryId, tag.yyyymm, threadId) : args(categoryId, tag.yyyymm);
		return query(combineAnd(selection, VISIBLE_CONDITION), selectionArgs, "timestamp ASC", null);
	}

	private static ArrayList<ChatMessage> getCardMessages(long threadId, String cardNumber, ChatMessage message, boolean newer) {
		String selection = "T.thread_id = ?" + (cardNumber != null ? " AND T.cardnum = ?" : "");
		selection += newer ? " AND timestamp > ?" : " AND timestamp < ?";
		// With no anchor message the bound is open: 0 for newer and Long.MAX_VALUE for older, so
		// the first page starts at the oldest or the newest card message. The strict > and < leave
		// the anchor itself out.
		long time = message == null ? (newer ? 0L : Long.MAX_VALUE) : message.getUpdatedAt();
		String[] selectionArgs = cardNumber != null ? args(threadId, cardNumber, time) : args(threadId, time);
		ArrayList<ChatMessage> messages = queryCardMessages(selection, selectionArgs,
				newer ? "timestamp ASC" : "timestamp DESC", String.valueOf(PAGE_SIZE));
		// Older pages are read newest first so the limit keeps the rows nearest the anchor, then
		// reversed so both directions return ascending order.
		if (!newer) {
			java.util.Collections.reverse(messages);
		}
		return messages;
	}

	public static ArrayList<ChatMessage> getCardMessagesFrom(long threadId, String cardNumber, ChatMessage message) {
		return getCardMessages(threadId, cardNumber, message, true);
	}

	public static ArrayList<ChatMessage> getCardMessagesBefore(long threadId, String cardNumber, ChatMessage message) {
		return getCardMessages(threadId, cardNumber, message, false);
	}

	/** Tagged messages of a data frame (category) and thread */
	public static ArrayList<ChatMessage> getTagMessages(int categoryId, long threadId) {
		return query(combineAnd("_id IN (SELECT msg_id FROM tagmsg WHERE category_id = ? AND thread_id = ?)", VISIBLE_CONDITION),
				args(categoryId, threadId), "timestamp ASC", null);
	}

	/** The latest tagged messages of a thread, optionally of one card number, at most limit of them */
	public static ArrayList<ChatMessage> getLatestTagMessages(long threadId, String cardNumber, int limit) {
		// The cardnum condition and its value are added together, so the values stay aligned with
		// the '?' marks. A limit of 0 or below reads every match; the newest are read first, then
		// reversed to ascending.
		String selection = "T.thread_id = ?" + (cardNumber != null ? " AND T.cardnum = ?" : "");
		String[] selectionArgs = cardNumber != null ? args(threadId, cardNumber) : args(threadId);
		ArrayList<ChatMessage> messages = queryCardMessages(selection, selectionArgs, "timestamp DESC",
				limit > 0 ? String.valueOf(limit) : null);
		java.util.Collections.reverse(messages);
		return messages;
	}

	/** Card messages of a card company in a month (yyyymm), optionally of one card number, as the card summary groups them */
	public static ArrayList<ChatMessage> getCardMessagesByMonth(long companyId, String cardNumber, String yyyymm) {
		// Only tagmsg rows with category_id 3 are read; the values go in the order companyId,
		// yyyymm, then cardNumber when one is given.
		String selection = "T.category_id = 3 AND T.company_id = ? AND T.yyyymm = ?" + (cardNumber != null ? " AND T.cardnum = ?" : "");
		String[] selectionArgs = cardNumber != null ? args(companyId, yyyymm, cardNumber) : args(companyId, yyyymm);
		return queryCardMessages(selection, selectionArgs, "timestamp ASC", null);
	}

	/** Messages of several threads, newest first; hidden boxes are left out */
	public static ArrayList<ChatMessage> getMessagesInThreadsNotHidden(ArrayList threadIds) {
		// A null or empty list returns an empty list without a query.
		if (threadIds == null || threadIds.isEmpty()) {
			return new ArrayList<ChatMessage>();
		}
		return query(combineAnd("thread_id IN (" + placeholders(threadIds.size()) + ")", VISIBLE_CONDITION), idArgs(threadIds), "timestamp DESC", null);
	}

	/** Messages of the given threads or sent from the given addresses */
	public static ArrayList<ChatMessage> getMessagesByThreadsAndAddresses(ArrayList threadIds, ArrayList addresses) {
		String selection = null;
		String[] selectionArgs = new String[0];
		// Thread and address conditions are joined with OR and their values concatenated in the
		// same order; e.g. threads [4] and addresses ["010"] give "(thread_id IN (?)) OR (address
		// IN (?))" with {"4", "010"}. With neither list, an empty list is returned.
		if (threadIds != null && !threadIds.isEmpty()) {
			selection = "thread_id IN (" + placeholders(threadIds.size()) + ")";
			selectionArgs = idArgs(threadIds);
		}
		if (addresses != null && !addresses.isEmpty()) {
			selection = combineOr(selection, "address IN (" + placeholders(addresses.size()) + ")");
			selectionArgs = concat(selectionArgs, idArgs(addresses));
		}
		if (selection == null) {
			return new ArrayList<ChatMessage>();
		}
		return query(combineAnd(selection, VISIBLE_CONDITION), selectionArgs, "timestamp DESC", null);
	}

	/** The spam box (11): blocked messages, newest first */
	public static ArrayList<ChatMessage> getOutboxMessages() {
		// Reads box 11 directly; adding VISIBLE_CONDITION would remove exactly these rows.
		return query("box = 11", null, "timestamp DESC", null);
	}

	/** Inbox SMS not yet categorized */
	public static ArrayList<ChatMessage> getUncategorizedInbox() {
		// A NULL categorized value counts as not yet categorized, like 0.
		return query("box = 0 AND message_type = 0 AND (categorized IS NULL OR categorized = 0)", null, "timestamp ASC", null);
	}

	/** Reserved messages that are due again (not yet sent) */
	public static ArrayList<ChatMessage> getReservationsForReschedule() {
		// Oldest reservation first, from the same pending rule as the reserved count and list.
		return query(RESERVED_CONDITION, null, "timestamp ASC", null);
	}

	/** Messages with timestamps in the day range [startYmd, endYmd) given as yyyyMMdd */
	public static ArrayList<ChatMessage> getMessagesInDateRange(String startYmd, String endYmd) {
		return query(combineAnd(dateRange(), VISIBLE_CONDITION), args(startYmd, endYmd), "timestamp ASC", null);
	}

	private static String dateRange() {
		// The millisecond timestamp is divided by 1000 for SQLite's unixepoch modifier and
		// formatted as a local-time yyyyMMdd string, so plain string comparison works. With end
		// one day after start, exactly that local day is kept. Each call binds two values, start
		// then end.
		return "strftime('%Y%m%d', timestamp / 1000, 'unixepoch', 'localtime') >= ? AND strftime('%Y%m%d', timestamp / 1000, 'unixepoch', 'localtime') < ?";
	}

	/** Number of tagged messages per category in the day range [startYmd, endYmd) */
	public static HashMap<Integer, Integer> getDateRangeSummary(String startYmd, String endYmd) {
		HashMap<Integer, Integer> summary = new HashMap<Integer, Integer>();
		Cursor cursor = null;
		try {
			final SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
			if (db != null) {
				// dateRange names timestamp unqualified; replace turns it into M.timestamp because
				// tagmsg is joined in. A category with no tagged message in the range is absent
				// from the map rather than mapped to 0.
				cursor = db.rawQuery("SELECT T.category_id, COUNT(*) FROM tagmsg T JOIN messages M ON T.msg_id = M._id WHERE "
						+ dateRange().replace("timestamp", "M.timestamp") + " GROUP BY T.category_id", args(startYmd, endYmd));
				while (cursor != null && cursor.moveToNext()) {
					summary.put(cursor.getInt(0), cursor.getInt(1));
				}
			}
		} catch (Exception e) {
		} finally {
			TMessageDatabaseHelper.closeCursor(cursor);
		}
		return summary;
	}

	/** The latest tag of each given message id, keyed by message id */
	public static HashMap<Long, CardPaymentModel> getTagInfoByMessageIds(ArrayList messageIds) {
		HashMap<Long, CardPaymentModel> tags = new HashMap<Long, CardPaymentModel>();
		if (messageIds == null || messageIds.isEmpty()) {
			return tags;
		}
		Cursor cursor = null;
		try {
			final SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
			if (db != null) {
				// Rows arrive in ascending date order and put overwrites per msg_id, so the
				// latest-dated tag of each message is the one left in the map.
				cursor = db.query("tagmsg", null, "msg_id IN (" + placeholders(messageIds.size()) + ")", idArgs(messageIds), null, null, "date ASC");
				while (cursor != null && cursor.moveToNext()) {
					CardPaymentModel model = new CardPaymentModel();
					model.readFromCursor(cursor);
					tags.put(model.msgId, model);
				}
			}
		} catch (Exception e) {
		} finally {
			TMessageDatabaseHelper.closeCursor(cursor);
		}
		return tags;
	}

	/** Search in one text column (text or memo); every keyword must occur */
	public static ArrayList<ChatMessage> queryMessagesWithSql(String column, String[] keywords) {
		String selection = null;
		ArrayList<String> selectionArgs = new ArrayList<String>();
		// Each non-empty keyword adds one LIKE term with its own value, joined by AND. The
		// backslash is escaped before % and _ so the added escapes are not doubled, and the text
		// matches literally under ESCAPE '\'; e.g. "50%" is bound as "%50\%%". When every keyword
		// is empty, an empty list is returned without a query.
		for (String keyword : keywords) {
			if (!TextUtils.isEmpty(keyword)) {
				selection = combineAnd(selection, column + " LIKE ? ESCAPE '\\'");
				selectionArgs.add("%" + keyword.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%");
			}
		}
		if (selection == null) {
			return new ArrayList<ChatMessage>();
		}
		return query(combineAnd(selection, VISIBLE_CONDITION), selectionArgs.toArray(new String[0]), "timestamp DESC", null);
	}

	// ----------------------------------------------------------------------------------------------
	// conversation lists
	// ----------------------------------------------------------------------------------------------

	/** Conversations of two selections merged: rows matching either one (dev comparison) */
	public static ArrayList<SmsConversation> getConversations(String selection, String secondSelection, boolean notUsed) {
		// The two selections are joined with OR before queryConversations adds
		// CONVERSATION_CONDITION; no values are bound, so both must be complete SQL.
		return queryConversations(combineOr(selection, secondSelection), null);
	}

	/** The same list built thread by thread, for the development comparison */
	public static ArrayList<SmsConversation> getConversationsLegacy(String selection, String secondSelection, boolean notUsed) {
		// Finds each distinct thread_id that matches either selection, then runs
		// queryConversations once per thread with the same selection, where the conversation and
		// visibility conditions apply; a thread with no visible matching row adds nothing.
		ArrayList<SmsConversation> conversations = new ArrayList<SmsConversation>();
		Cursor cursor = null;
		ArrayList<Long> threadIds = new ArrayList<Long>();
		try {
			final SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
			if (db != null) {
				// The distinct flag returns each thread_id once, so each thread is read only once
				// in the loop below.
				cursor = db.query(true, TABLE, new String[] { "thread_id" }, combineOr(selection, secondSelection), null, null, null, null, null);
				while (cursor != null && cursor.moveToNext()) {
					threadIds.add(cursor.getLong(0));
				}
			}
		} catch (Exception e) {
		} finally {
			TMessageDatabaseHelper.closeCursor(cursor);
		}
		for (Long threadId : threadIds) {
			conversations.addAll(queryConversations(combineAnd("thread_id = ?", combineOr(selection, secondSelection)), args(threadId)));
		}
		// The per-thread results arrive in thread-id order, so they are sorted by
		// SmsConversation's natural order.
		java.util.Collections.sort(conversations);
		return conversations;
	}

	public static ArrayList<SmsConversation> getConversationListBlockingSpam() {
		// All visible conversations, newest first.
		return queryConversations(null, null);
	}

	public static ArrayList<SmsConversation> getVisibleConversationList() {
		return queryConversations(null, null);
	}

	public static ArrayList<SmsConversation> getMessagesByThreadIds(ArrayList threadIds) {
		if (threadIds == null || threadIds.isEmpty()) {
			return new ArrayList<SmsConversation>();
		}
		// Thread-scoped selection, so each entry's counts cover the whole visible thread.
		return queryConversations("thread_id IN (" + placeholders(threadIds.size()) + ")", idArgs(threadIds));
	}

	public static ArrayList<SmsConversation> getMessagesByTagCategory(int categoryId) {
		// Filtering by thread through a subquery keeps every visible row of a matching thread in
		// its group, so the counts and the latest message describe the whole thread, not just the
		// tagged rows.
		return queryConversations("thread_id IN (SELECT thread_id FROM tagmsg WHERE category_id = ?)", args(categoryId));
	}

	public static ArrayList<SmsConversation> getUnreadMessages() {
		// As with the tag subquery, the unread test picks the threads while the whole visible
		// thread is counted and shown.
		return queryConversations("thread_id IN (SELECT thread_id FROM messages WHERE read = 0 AND box = 0)", null);
	}

	public static ArrayList<SmsConversation> getLockedMessages() {
		return queryConversations("thread_id IN (SELECT thread_id FROM messages WHERE locked = 1)", null);
	}

	public static ArrayList<SmsConversation> getDraftMessages() {
		return queryConversations("thread_id IN (SELECT thread_id FROM messages WHERE box = 2)", null);
	}

	/**
	 * Conversations with a message that the custom filter takes: one of its keywords in the text (or in the memo, when
	 * chosen), received or sent as chosen, from the chosen kinds of conversation (contacts, businesses, unknown
	 * numbers, the filter's own addresses; every kind when none is chosen)
	 */
	public static ArrayList<SmsConversation> getMessagesByFilterId(int filterId) {
		ArrayList<SmsConversation> conversations = new ArrayList<SmsConversation>();
		// A missing filter or one without keywords returns an empty list without a query.
		MessageFilterDataModel filter = CustomFilterDao.getById(filterId);
		if (filter == null || filter.keywords.isEmpty()) {
			return conversations;
		}
		String selection = null;
		ArrayList<String> selectionArgs = new ArrayList<String>();
		// Each keyword is escaped as in queryMessagesWithSql and ORed against text, and against
		// memo too when includeMemo is set, with the same value bound once per use; e.g. two
		// keywords with memo give four ORed terms and four values.
		for (Object keyword : filter.keywords) {
			String like = "%" + ((String) keyword).replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
			selection = combineOr(selection, "text LIKE ? ESCAPE '\\'");
			selectionArgs.add(like);
			if (filter.includeMemo) {
				selection = combineOr(selection, "memo LIKE ? ESCAPE '\\'");
				selectionArgs.add(like);
			}
		}
		selection = "(" + selection + ")";
		// Turning off incoming keeps only box 1, and turning off outgoing keeps only box 0.
		if (!filter.includeIncoming) {
			selection = combineAnd(selection, "box = 1");
		}
		if (!filter.includeOutgoing) {
			selection = combineAnd(selection, "box = 0");
		}
		// The filter's own addresses are loaded once before the loop and checked with contains for
		// each conversation.
		ArrayList addresses = AddressInfoDao.getAddressesByCategory(filterId);
		// Because the keyword selection narrows the grouped rows, each entry's counts and latest
		// message cover only the matching messages. The conversation kind is judged in memory from
		// that latest row's address.
		for (SmsConversation conversation : queryConversations(selection, selectionArgs.toArray(new String[0]))) {
			int kind = new MessageContactsDataModel(conversation.address).getContactKind();
			if (filter.hasNoConversationTypes() || (filter.includeContact && kind == 11) || (filter.includeT114 && kind == 22)
					|| (filter.includeUnknown && kind == 33) || (filter.includeCustom && addresses != null && addresses.contains(conversation.address))) {
				conversations.add(conversation);
			}
		}
		return conversations;
	}

	public static ArrayList<Recipient> getAllReservations() {
		// One Recipient per reservation address, newest first.
		return queryReservations(null, null);
	}

	public static ArrayList<Recipient> getReservationMessagesAsList() {
		return queryReservations(null, null);
	}

	/** Conversations of numbers that are neither contacts nor known businesses (collect type 5, unknown numbers) */
	public static ArrayList<SmsConversation> getReservationListForAllAddresses() {
		ArrayList<SmsConversation> conversations = new ArrayList<SmsConversation>();
		// Every visible conversation is read, and the contact-kind test then runs in memory on
		// each one's address.
		for (SmsConversation conversation : queryConversations(null, null)) {
			if (new MessageContactsDataModel(conversation.address).getContactKind() == 33) {
				conversations.add(conversation);
			}
		}
		return conversations;
	}

	public static Recipient getReservationByAddress(String reservationAddress) {
		// The newest pending reserved message for the address, or null when there is none.
		ArrayList<Recipient> reservations = queryReservations("reservation_address = ?", args(reservationAddress));
		return reservations.isEmpty() ? null : reservations.get(0);
	}

	public static SmsConversation getLatestMessageInThread(long threadId) {
		// Grouping by one thread gives at most one entry, with that thread's counts; null when the
		// thread has no visible row.
		ArrayList<SmsConversation> conversations = queryConversations("thread_id = ?", args(threadId));
		return conversations.isEmpty() ? null : conversations.get(0);
	}

	/** Number of messages per collect type: 0 unread, 1 locked, 2 reserved, 3 draft */
	public static HashMap<Integer, Integer> getCollectionCounts() {
		HashMap<Integer, Integer> counts = new HashMap<Integer, Integer>();
		// Keys 0 and 1 count messages, not threads, in visible conversations; key 2 counts pending
		// reserved rows whatever their thread; key 3 counts drafts that have a thread.
		counts.put(0, count(combineAnd("read = 0 AND box = 0", CONVERSATION_CONDITION), null));
		counts.put(1, count(combineAnd("locked = 1", CONVERSATION_CONDITION), null));
		counts.put(2, count(RESERVED_CONDITION, null));
		counts.put(3, count("thread_id > 0 AND box = 2", null));
		return counts;
	}

	// ----------------------------------------------------------------------------------------------
	// categorizing
	// ----------------------------------------------------------------------------------------------

	private static String inboxSince(long since) {
		// A since of 0 or below drops the time bound and its '?'; inboxArgs adds the value under
		// the same test, so the values stay aligned.
		return "box = 0 AND message_type = 0" + (since > 0 ? " AND timestamp >= ?" : "");
	}

	private static String inThreads(String threadIds) {
		// One '?' per comma-separated part; e.g. "1, 2, 3" gives three marks, and inboxArgs trims
		// the parts to "1", "2" and "3".
		return "thread_id IN (" + placeholders(threadIds.split(",").length) + ")";
	}

	/** The values of inboxSince and inThreads, in that order */
	private static String[] inboxArgs(long since, String threadIds) {
		ArrayList<String> values = new ArrayList<String>();
		if (since > 0) {
			values.add(String.valueOf(since));
		}
		if (threadIds != null) {
			for (String threadId : threadIds.split(",")) {
				values.add(threadId.trim());
			}
		}
		// Null when there is nothing to bind, for a selection without any '?'.
		return values.isEmpty() ? null : values.toArray(new String[0]);
	}

	/** Number of inbox SMS to categorize, from since on when since is above 0 */
	public static int getSpamSuspicionMessageCount(long since) {
		return count(inboxSince(since), inboxArgs(since, null));
	}

	/** Number of inbox SMS to categorize in the given threads ("1, 2, 3") */
	public static int getSpamSuspicionCountInThreads(String threadIds, long since) {
		return count(combineAnd(inboxSince(since), inThreads(threadIds)), inboxArgs(since, threadIds));
	}

	/** Number of inbox SMS of a thread */
	public static int getSpamSuspicionCountByThread(long threadId) {
		return count("box = 0 AND thread_id = ?", args(threadId));
	}

	/** Page (500 rows) of inbox SMS to categorize */
	public static ArrayList<ChatMessage> getInboxMessagesAfter(int page, long since) {
		// LIMIT takes "offset,count": page 2 gives "1000,500", the 1001st to 1500th rows by _id.
		// Ordering by _id keeps pages from shifting as later rows arrive with higher ids.
		return query(inboxSince(since), inboxArgs(since, null), "_id ASC", (page * 500) + ",500");
	}

	public static ArrayList<ChatMessage> getInboxMessagesInThreads(int page, String threadIds, long since) {
		return query(combineAnd(inboxSince(since), inThreads(threadIds)), inboxArgs(since, threadIds), "_id ASC", (page * 500) + ",500");
	}

	/** Marks inbox SMS older than since as categorized */
	public static int markCategorizedBefore(long since) {
		ContentValues values = new ContentValues();
		values.put("categorized", 1);
		// Passes notify false, so listeners are not told of this change.
		return update(values, "box = 0 AND message_type = 0 AND timestamp < ?", args(since), false);
	}

	/** categorized 2 when tags were found, else 1 */
	public static int setCategorized(ArrayList ids, boolean tagged) {
		ContentValues values = new ContentValues();
		values.put("categorized", tagged ? 2 : 1);
		// getUncategorizedInbox picks rows whose categorized is 0 or NULL; this writes 1 or 2
		// without notifying.
		return update(values, "_id IN (" + placeholders(ids.size()) + ")", idArgs(ids), false);
	}

	public static int markReported(ArrayList messages) {
		// A null or empty list returns 0 without touching the database.
		if (messages == null || messages.isEmpty()) {
			return 0;
		}
		ContentValues values = new ContentValues();
		values.put("report", 1);
		return update(values, "_id IN (" + placeholders(messages.size()) + ")", idArgs(messages), false);
	}

	// ----------------------------------------------------------------------------------------------
	// writing
	// ----------------------------------------------------------------------------------------------

	private static int update(ContentValues values, String selection, String[] selectionArgs, boolean notify) {
		// The writable database is opened here; a failure leaves the count at 0. Listeners are
		// told only when notify is set and at least one row changed.
		int updated = 0;
		final SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(true);
		if (db != null) {
			try {
				updated = db.update(TABLE, values, selection, selectionArgs);
			} catch (Exception e) {
			}
		}
		if (notify && updated > 0) {
			notifyChanged();
		}
		return updated;
	}

	private static int delete(String selection, String[] selectionArgs) {
		// Unlike update there is no notify switch: any removed row notifies listeners.
		int deleted = 0;
		final SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(true);
		if (db != null) {
			try {
				deleted = db.delete(TABLE, selection, selectionArgs);
			} catch (Exception e) {
			}
		}
		if (deleted > 0) {
			notifyChanged();
		}
		return deleted;
	}

	public static long insertMessage2(ContentValues values, boolean notify) {
		// A copy with the id column removed is inserted, so the caller's values stay as they were
		// and the row gets a new _id. SQLiteDatabase.insert returns -1 on failure, which, like a
		// missing database, is returned as is; listeners are told only on success with notify set.
		long rowId = -1L;
		final SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(true);
		if (db != null) {
			try {
				ContentValues copy = new ContentValues(values);
				TMessageDatabaseHelper.removeId(copy);
				rowId = db.insert(TABLE, null, copy);
			} catch (Exception e) {
			}
		}
		if (notify && rowId >= 0L) {
			notifyChanged();
		}
		return rowId;
	}

	public static int updateMessage(long id, ContentValues values) {
		return updateMessage(id, values, true);
	}

	public static int updateMessage(long id, ContentValues values, boolean notify) {
		// Copying before removeId leaves the caller's values as they were and keeps _id from being
		// rewritten.
		ContentValues copy = new ContentValues(values);
		TMessageDatabaseHelper.removeId(copy);
		return update(copy, ID_WHERE, args(id), notify);
	}

	/** Marks the MMS of a provider id downloaded, and moves it to or from the spam box */
	public static int updateMessage(long externalId, boolean isSpam, boolean notify) {
		// When the MMS is not spam, its rows in the spam box are first moved back to the inbox
		// without notifying. Then every row of the id outside box 13 gets download 2, plus box 11
		// when spam. Only the second update's count is returned.
		ContentValues values = new ContentValues();
		values.put("download", 2);
		if (isSpam) {
			values.put("box", 11);
		} else {
			ContentValues inbox = new ContentValues();
			inbox.put("box", 0);
			update(inbox, "external_id = ? AND message_type = 1 AND box = 11", args(externalId), false);
		}
		return update(values, "external_id = ? AND message_type = 1 AND box != 13", args(externalId), notify);
	}

	public static int updateByExternalId(long externalId, boolean isSms, boolean isSpam, boolean isReserved, ContentValues values) {
		// Which rows change follows typeCondition's box rule; any change notifies.
		ContentValues copy = new ContentValues(values);
		TMessageDatabaseHelper.removeId(copy);
		return update(copy, typeCondition(isSms, isSpam, isReserved), args(externalId), true);
	}

	public static int updateByGroupId(long groupId, ContentValues values) {
		ContentValues copy = new ContentValues(values);
		TMessageDatabaseHelper.removeId(copy);
		// Every row of the group gets the same values and notifies once.
		return update(copy, "group_id = ?", args(groupId), true);
	}

	public static boolean updateMemo(long id, String memo) {
		ContentValues values = new ContentValues();
		values.put("memo", memo);
		// Memo changes do not notify; true when a row with that id was updated.
		return update(values, ID_WHERE, args(id), false) > 0;
	}

	public static boolean clearMemo(long id) {
		return updateMemo(id, null);
	}

	public static int deleteMessageById(long id) {
		return delete(ID_WHERE, args(id));
	}

	public static int deleteByExternalId(long externalId, boolean isSms) {
		// Rows of this provider id in the spam box (11) are kept.
		return delete("external_id = ? AND message_type = ? AND box != 11", args(externalId, isSms ? 0 : 1));
	}

	public static int deleteMessagesByIds(ArrayList ids) {
		if (ids == null || ids.isEmpty()) {
			return 0;
		}
		return delete("_id IN (" + placeholders(ids.size()) + ")", idArgs(ids));
	}

	/** Deletes the messages and, for grouped ones, every message of their group */
	public static int deleteMessagesByIdsOrGroups(ArrayList<ChatMessage> messages) {
		int deleted = 0;
		for (ChatMessage message : messages) {
			// A grouped message removes its whole group by group_id, and an ungrouped one only its
			// own row. When two messages of one group are passed, the second delete finds nothing,
			// so the total is not counted twice.
			deleted += message.groupId > 0 ? delete("group_id = ?", args(message.groupId)) : deleteMessageById(message.id);
		}
		return deleted;
	}

	/** Deletes the messages; locked ones stay unless includeLocked is 1 (as the phone's store reads it) */
	public static int deleteMessagesKeepLocked(ArrayList messages, int includeLocked) {
		if (messages == null || messages.isEmpty()) {
			return 0;
		}
		String selection = "_id IN (" + placeholders(messages.size()) + ")";
		// includeLocked 1 deletes every given row; any other value adds "locked = 0", so e.g. with
		// 0 a locked message stays.
		return delete(includeLocked == 1 ? selection : selection + " AND locked = 0", idArgs(messages));
	}

	/** As deleteMessagesKeepLocked, and the rest of each message's group goes too */
	public static int deleteMessagesKeepLockedInGroups(ArrayList<ChatMessage> messages, int includeLocked) {
		int deleted = 0;
		for (ChatMessage message : messages) {
			String selection = message.groupId > 0 ? "group_id = ?" : ID_WHERE;
			// The bound value follows the same test as the selection: the group id for a grouped
			// message, its _id otherwise.
			deleted += delete(includeLocked == 1 ? selection : selection + " AND locked = 0", args(message.groupId > 0 ? message.groupId : message.id));
		}
		return deleted;
	}

	/** Keeps one row per message_id, the newest */
	public static int deleteDuplicateMessages() {
		// For each message_id, MAX(_id) is the newest row; every other row of that message_id is
		// deleted, and rows with a null message_id are never touched. E.g. rows 5, 9 and 12
		// sharing one message_id keep only 12.
		return delete("message_id IS NOT NULL AND _id NOT IN (SELECT MAX(_id) FROM messages WHERE message_id IS NOT NULL GROUP BY message_id)", null);
	}

	public static int deleteAllMessages() {
		// A null selection deletes every row; listeners are told when any existed.
		return delete(null, null);
	}

	/** Announces a change of the threads after a sync */
	public static void refreshThreads() {
		notifyChanged();
	}

	// ----------------------------------------------------------------------------------------------
	// batch operations
	// ----------------------------------------------------------------------------------------------

	public static DbQueryDataModel buildInsert(ContentValues values) {
		// Action 1; the values' id is removed when the operation is applied, not here.
		return DbQueryDataModel.of(1, values, null, null);
	}

	public static DbQueryDataModel buildUpdate(ContentValues values, long id) {
		// Action 2, matched by _id.
		return DbQueryDataModel.of(2, values, ID_WHERE, args(id));
	}

	public static DbQueryDataModel buildDelete(long id) {
		// Action 3, matched by _id; carries no values.
		return DbQueryDataModel.of(3, null, ID_WHERE, args(id));
	}

	/** Applies the operations in one transaction; notifies when notify is set and all went through */
	public static void applyOperations(List operations, boolean notify) {
		// A null database returns without running any operation or notifying.
		final SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(true);
		if (db == null) {
			return;
		}
		boolean done = false;
		try {
			// Any exception, including a ClassCastException from an item that is not a
			// DbQueryDataModel, skips setTransactionSuccessful, so nothing is committed and done
			// stays false. SQLiteDatabase.insert reports failure by returning -1 rather than
			// throwing, so a failed insert does not stop the batch.
			db.beginTransaction();
			for (Object item : operations) {
				DbQueryDataModel operation = (DbQueryDataModel) item;
				switch (operation.action) {
				case 1:
					// Copied before removeId so the operation's own values stay as they were and
					// no _id is written.
					ContentValues values = new ContentValues(operation.values);
					TMessageDatabaseHelper.removeId(values);
					db.insert(TABLE, null, values);
					break;
				case 2:
					ContentValues updateValues = new ContentValues(operation.values);
					TMessageDatabaseHelper.removeId(updateValues);
					db.update(TABLE, updateValues, operation.selection, operation.selectionArgs);
					break;
				case 3:
					db.delete(TABLE, operation.selection, operation.selectionArgs);
					break;
				default:
					// Unknown actions are skipped without failing the transaction.
					break;
				}
			}
			db.setTransactionSuccessful();
			done = true;
		} catch (Exception e) {
		} finally {
			TMessageDatabaseHelper.endTransactionQuietly(db);
		}
		// Listeners are told once for the whole batch, and only after a commit.
		if (notify && done) {
			notifyChanged();
		}
	}
}
