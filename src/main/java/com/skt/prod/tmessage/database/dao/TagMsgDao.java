/*
 * Reads and writes the tagmsg table, which holds per-message tag rows (card number, payment,
 * currency, company, year-month keys) linked to messages by msg_id and to card nicknames by
 * cardnum plus address. Every method opens the shared database from TMessageDatabaseHelper,
 * swallows any exception, and returns a neutral value (0, false, null or an empty collection) on
 * failure or when no database is available. Deletes send a local TAG_MESSAGE_CHANGE broadcast only
 * when at least one row was removed; inserts send none. toInsertOperation builds the action-1
 * operations that insertAll applies in one transaction.
 */
package com.skt.prod.tmessage.database.dao;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.LocalBroadcastManager;

import com.skt.prod.comm.lib.util.DateUtils2;
import com.skt.prod.comm.lib.util.LogFileManager;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.database.columns.TMessageDatabaseHelper;
import com.skt.prod.tmessage.database.model.CardPaymentModel;
import com.skt.prod.tmessage.database.model.DbQueryDataModel;
import com.skt.prod.tmessage.model.CardNicknameModel;
import com.skt.prod.tmessage.model.CardSummary;

import java.util.ArrayList;
import java.util.HashMap;

public final class TagMsgDao {

	/**
	 * Stays empty unless DEBUG is true, because the static block below is its only assignment.
	 */
	private static String TAG = "";

	/**
	 * Gates every log sync in the catch blocks; while false, failures leave no trace and only show
	 * up as the neutral return values.
	 */
	private static final Boolean DEBUG = false;

	/** WHERE clause on tagmsg.category_id */
	private static final String CATEGORY_WHERE = String.format("%s = ?", "category_id");

	/** Rows whose message no longer exists in messages */
	private static final String ORPHAN_WHERE = String.format("%s NOT IN (SELECT %s FROM %s)",
			"msg_id", "_id", "messages");

	/** WHERE clause on tagmsg.msg_id */
	private static final String MSG_ID_WHERE = String.format("%s = ?", "msg_id");

	/** Note: Must be placed message id before category id */
	private static final String MSG_CATEGORY_WHERE = String.format("%s =? AND %s = ?", "msg_id", "category_id");

	/**
	 * Category, box and matching-type values are fixed when the class loads, so this query takes
	 * no bind arguments. Because M.box NOT IN (...) is NULL for tag rows with no matching message,
	 * the LEFT JOIN behaves like an inner join and such rows drop out. Ascending yyyymm with LIMIT
	 * 1 yields the smallest month.
	 */
	private static final String LATEST_MONTH_QUERY = String.format(
			"SELECT T.yyyymm FROM tagmsg T"
					+ " LEFT JOIN messages M ON T.msg_id = M._id "
					+ " WHERE T.category_id = %d AND M.box NOT IN (%d, %d, %d, %d)"
					+ " AND T.matching_type IN (300, 301, 302, 303) "
					+ " ORDER BY T.yyyymm ASC, date DESC LIMIT 1",
			3,
			11,
			14,
			15,
			13);

	/**
	 * Unlike LATEST_MONTH_QUERY, the category stays a ? bound per call, while the box list is
	 * fixed here. Rows with thread_id of 0 or less are not counted, and neither are tag rows whose
	 * message is missing, because the NOT IN test on a NULL box is not true.
	 */
	private static final String COUNT_QUERY = String.format("SELECT COUNT(*) AS count FROM tagmsg T"
					+ " LEFT JOIN messages M ON T.msg_id = M._id "
					+ " WHERE T.category_id = ? AND M.box NOT IN (%d, %d, %d, %d)"
					+ " AND T.thread_id > 0 ",
			11,
			14,
			15,
			13);

	static {
		if (DEBUG) {
			TAG = TagMsgDao.class.getSimpleName();
		}
	}

	/**
	 * Clears the whole table and returns the number of rows removed, or 0 if the database could
	 * not be opened or the delete threw.
	 */
	public static int deleteAll() {
		int deleted = 0;
		final SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(true);
		if (null != db) {
			try {
				deleted = db.delete("tagmsg", null, null);
			} catch (Exception e) {
				if (DEBUG) {
					LogFileManager.syncLogs();
				}
			}
		}

		// Checking deleted > 0 keeps listeners from reloading after a no-op or a failed delete.
		if (deleted > 0) {
			Intent intent = new Intent("TAG_MESSAGE_CHANGE");
			LocalBroadcastManager.getInstance(TApplication.getInstance()).sendBroadcast(intent);
		}
		return deleted;
	}

	/**
	 * Removes every row of category 3 by binding "3" into CATEGORY_WHERE; rows of other categories
	 * are kept.
	 */
	public static int deleteCategoryMessages() {
		int deleted = 0;
		final SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(true);
		if (null != db) {
			try {
				deleted = db.delete("tagmsg", CATEGORY_WHERE,
						new String[]{"3"});
			} catch (Exception e) {
				if (DEBUG) {
					LogFileManager.syncLogs();
				}
			}
		}

		if (deleted > 0) {
			Intent intent = new Intent("TAG_MESSAGE_CHANGE");
			LocalBroadcastManager.getInstance(TApplication.getInstance()).sendBroadcast(intent);
		}
		return deleted;
	}

	/**
	 * Removes tag rows whose msg_id no longer appears in messages._id, so rows left behind by
	 * deleted messages stop counting in the queries below.
	 */
	public static int deleteOrphans() {
		int deleted = 0;
		final SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(true);
		if (null != db) {
			try {
				deleted = db.delete("tagmsg", ORPHAN_WHERE, null);
			} catch (Exception e) {
				if (DEBUG) {
					LogFileManager.syncLogs();
				}
			}
		}

		if (deleted > 0) {
			Intent intent = new Intent("TAG_MESSAGE_CHANGE");
			LocalBroadcastManager.getInstance(TApplication.getInstance()).sendBroadcast(intent);
		}
		return deleted;
	}

	/**
	 * The values are written only when msg_id, thread_id and protocol are all present; otherwise
	 * nothing is written. The method returns 0 on every path and broadcasts nothing.
	 */
	public static int insert(CardPaymentModel model) {
		final ContentValues values = model.toContentValues();
		if (values.containsKey("msg_id")
				&& values.containsKey("thread_id")
				&& values.containsKey("protocol")) {
			final SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(true);
			if (null != db) {
				try {
					// removeId is applied to the values before the insert.
					TMessageDatabaseHelper.removeId(values);
					db.insert("tagmsg", null, values);
				} catch (Exception e) {
					if (DEBUG) {
						LogFileManager.syncLogs();
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Deletes all tag rows of one message (any category) and broadcasts only if some were removed.
	 */
	public static int deleteByMsgId(long msgId) {
		int deleted = 0;
		final SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(true);
		if (null != db) {
			try {
				deleted = db.delete("tagmsg", MSG_ID_WHERE, new String[]{String.valueOf(msgId)});
			} catch (Exception e) {
				if (DEBUG) {
					LogFileManager.syncLogs();
				}
			}
		}

		if (deleted > 0) {
			Intent intent = new Intent("TAG_MESSAGE_CHANGE");
			LocalBroadcastManager.getInstance(TApplication.getInstance()).sendBroadcast(intent);
		}
		return deleted;
	}

	/**
	 * True when at least one row matches both msg_id and category_id. The bind array must follow
	 * MSG_CATEGORY_WHERE's order: message id first, then category. Any failure returns false.
	 */
	public static boolean existsByMsgAndCategory(long msgId, int categoryId) {
		boolean result = false;
		Cursor cursor = null;
		try {
			final SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
			if (null != db) {
				cursor = db.query("tagmsg",
						new String[]{"_id", "category_id"},
						MSG_CATEGORY_WHERE,
						new String[]{String.valueOf(msgId), String.valueOf(categoryId)}
						, null, null, null);
				if (null != cursor) {
					if (cursor.getCount() > 0) {
						result = true;
					}
				}
			}
		} catch (Exception e) {
			if (DEBUG) {
				LogFileManager.syncLogs();
			}
		} finally {
			TMessageDatabaseHelper.closeCursor(cursor);
		}
		return result;
	}

	/**
	 * Applies a batch in one transaction. Only action 1 (insert) is handled; entries with any
	 * other action are skipped. Entries missing msg_id, thread_id or protocol are skipped without
	 * failing the batch.
	 */
	public static void insertAll(ArrayList<DbQueryDataModel> models) {
		if (TextValidator.isEmpty(models)) {
			return;
		}

		SQLiteDatabase db = null;
		try {
			db = TMessageDatabaseHelper.getInstance().openDatabase(true);
			if (null == db) {
				return;
			}

			// Every insert shares one transaction. Any exception jumps past
			// setTransactionSuccessful, so the batch is never marked successful.
			db.beginTransaction();
			for (final DbQueryDataModel model : models) {
				switch (model.action) {
					case 1:
						final ContentValues values = model.values;
						if (values.containsKey("msg_id")
								&& values.containsKey("thread_id")
								&& values.containsKey("protocol")) {
							TMessageDatabaseHelper.removeId(values);
							db.insert("tagmsg", null, values);
						}
						break;
				}
			}

			db.setTransactionSuccessful();
		} catch (Exception ignored) {
			if (DEBUG) {
				LogFileManager.syncLogs();
			}
		} finally {
			TMessageDatabaseHelper.endTransactionQuietly(db);
		}
	}

	/**
	 * Wraps a model as action 1, which is the only case insertAll acts on.
	 */
	public static DbQueryDataModel toInsertOperation(CardPaymentModel model) {
		return DbQueryDataModel.of(1, model.toContentValues(), null, null);
	}

	/**
	 * Shorthand for queryPayments with threadId -1, which selects the first branch, so all
	 * category-3 rows of that month are returned regardless of thread or card.
	 */
	public static ArrayList<CardSummary> getPayments(long paymentMillis) {
		return queryPayments(paymentMillis, -1, null);
	}

	/**
	 * Retrieve payments of the month of paymentMillis, optionally limited to a thread and a card number
	 */
	public static ArrayList<CardSummary> queryPayments(long paymentMillis, long threadId,
	                                                   String cardNumberReserved) {
		ArrayList<CardSummary> summaries = new ArrayList<>();
		// The month key is paymentMillis formatted with the pattern yyyyMM through
		// DateUtils2.formatMillisKorea, and it must match how yyyymm was stored for the equality
		// test to hit.
		final String yyyymm = DateUtils2.formatMillisKorea(paymentMillis, "yyyyMM");

		Cursor cursor = null;
		try {
			final SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
			if (null != db) {
				// threadId -1 ignores both thread and card. A real thread with "ALL_PLATE" filters
				// by thread only. Any other card string adds an exact cardnum match.
				if (-1 == threadId) {
					cursor = db.rawQuery(
							"SELECT company_id, cardnum, currency, payment, matching_type, address, yyyymmdd"
									+ " FROM tagmsg"
									+ " WHERE  category_id = ? AND yyyymm = ? "
									,
							new String[]{Integer.toString(3), yyyymm}
					);
				} else if ("ALL_PLATE".equals(cardNumberReserved)) { // All cards
					cursor = db.rawQuery(
							"SELECT company_id, cardnum, currency, payment, matching_type, address, yyyymmdd"
									+ " FROM tagmsg"
									+ " WHERE  category_id = ? AND yyyymm = ? "
									+ " AND thread_id = ? ",
							new String[]{Integer.toString(3), yyyymm, Long.toString(threadId)}
					);
				} else { // Selected card
					cursor = db.rawQuery(
							"SELECT company_id, cardnum, currency, payment, matching_type, address, yyyymmdd"
									+ " FROM tagmsg"
									+ " WHERE  category_id = ? AND yyyymm = ? "
									+ " AND thread_id = ? "
									+ " AND cardnum = ? ",
							new String[]{Integer.toString(3), yyyymm, Long.toString(threadId), cardNumberReserved}
					);
				}

				if (null != cursor) {
					while (cursor.moveToNext()) {
						final double payment = cursor.getDouble(cursor.getColumnIndex("payment"));
						final String cardNumber = cursor.getString(cursor.getColumnIndex("cardnum"));
						final String address = cursor.getString(cursor.getColumnIndex("address"));
						final long companyId = cursor.getLong(cursor.getColumnIndex("company_id"));
						final String currency = cursor.getString(cursor.getColumnIndex("currency"));
						final int matchingType = cursor.getInt(cursor.getColumnIndex("matching_type"));
						final String yyyymmdd = cursor.getString(cursor.getColumnIndex("yyyymmdd"));

						// Nickname is passed as null here. queryPaymentsWithNicknames is the
						// variant that fills it.
						summaries.add(new CardSummary(payment, cardNumber, null, address, companyId, currency, matchingType, yyyymmdd));
					}
				}
			}
		} catch (Exception unit) {
			if (DEBUG) {
				LogFileManager.syncLogs();
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return summaries;
	}

	/**
	 * Takes an already formatted yyyymm key and returns every category-3 row of that month, across
	 * all threads. Each row is left-joined with card_plate_nickname on both cardnum and address. A
	 * row with no nickname entry gets a null nickname.
	 */
	public static ArrayList<CardSummary> queryPaymentsWithNicknames(String yyyymm) {
		ArrayList<CardSummary> summaries = new ArrayList<>();

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT A.*, N.nickname as nickname FROM ( ");
		sql.append("SELECT company_id, cardnum, currency, payment, matching_type, address, yyyymmdd FROM tagmsg");
		sql.append(" WHERE  category_id = ? AND yyyymm = ? ");
		sql.append(" ORDER BY company_id, cardnum, currency ) A ");
		sql.append(" LEFT JOIN card_plate_nickname N ");
		sql.append("ON A.cardnum = N.cardnum AND A.address = N.address");

		Cursor cursor = null;
		try {
			final SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
			if (null != db) {
				cursor = db.rawQuery(
						sql.toString(),
						new String[]{Integer.toString(3), yyyymm}
				);

				if (null != cursor) {
					while (cursor.moveToNext()) {
						final double payment = cursor.getDouble(cursor.getColumnIndex("payment"));
						final String nickname = cursor.getString(cursor.getColumnIndex("nickname"));
						final String cardNumber = cursor.getString(cursor.getColumnIndex("cardnum"));
						final String address = cursor.getString(cursor.getColumnIndex("address"));
						final long companyId = cursor.getLong(cursor.getColumnIndex("company_id"));
						final String currency = cursor.getString(cursor.getColumnIndex("currency"));
						final int matchingType = cursor.getInt(cursor.getColumnIndex("matching_type"));
						final String yyyymmdd = cursor.getString(cursor.getColumnIndex("yyyymmdd"));

						summaries.add(new CardSummary(payment, cardNumber, nickname, address, companyId, currency, matchingType, yyyymmdd));
					}
				}
			}
		} catch (Exception unit) {
			if (DEBUG) {
				LogFileManager.syncLogs();
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return summaries;
	}

	/**
	 * Get the first (lowest) yyyymm that has payment messages
	 *
	 * @return first yyyymm, or null if none
	 */
	public static String getLatestMonth() {
		// Stays null when the query finds no row, the database is unavailable, or the query
		// throws.
		String month = null;
		Cursor cursor = null;
		try {
			final SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
			if (null != db) {
				cursor = db.rawQuery(LATEST_MONTH_QUERY, null);
				if (null != cursor && cursor.moveToFirst()) {
					month = cursor.getString(0);
				}
			}
		} catch (Exception ignored) {
			if (DEBUG) {
				LogFileManager.syncLogs();
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return month;
	}

	/**
	 * Returns the first column of COUNT_QUERY for the given category, or 0 when the query fails.
	 */
	public static int countByCategory(int categoryId) {
		int count = 0;
		Cursor cursor = null;
		try {
			final SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
			if (null != db) {
				cursor = db.rawQuery(COUNT_QUERY, new String[]{Integer.toString(categoryId)});
				if (null != cursor && cursor.moveToFirst()) {
					count = cursor.getInt(0);
				}
			}
		} catch (Exception e) {
			if (DEBUG) {
				LogFileManager.syncLogs();
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * Builds one CardNicknameModel per distinct card number in a thread for category 3, with its
	 * nickname if one is stored. The inner SELECT keeps only the lowest _id per (category_id,
	 * msg_id) among matching types 300 to 303. The box filter then drops rows whose message is
	 * missing or in an excluded box. GROUP BY cardnum collapses to one row per card, and SQLite
	 * takes address from one row of each group.
	 */
	public static ArrayList<CardNicknameModel> getCardNicknames(long threadId) {
		// remove duplicated by min(id)
		StringBuilder typeBox = new StringBuilder();
		// String.format fills only the four %d box values; the two ? placeholders survive and are
		// bound at query time as "3" and threadId, in that order.
		typeBox.append(String.format(
				"SELECT "
						+ " T.cardnum, T.address"
						+ " FROM tagmsg T"
						+ " LEFT JOIN messages M"
						+ " ON T.msg_id = M._id"
						+ " WHERE T._id IN"
						+ " (SELECT MIN(_id) FROM tagmsg WHERE category_id = ? AND thread_id = ? AND matching_type IN (300, 301, 302, 303) GROUP BY category_id, msg_id)"
						+ " AND M.box NOT IN (%d, %d, %d, %d)"
						+  " GROUP BY T.cardnum ",
				11,
				14,
				15,
				13
		));

		// join the nickname of each card
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT L.*, N.nickname ");
		sql.append("FROM (").append(typeBox.toString()).append(") AS L ");
		sql.append("LEFT JOIN card_plate_nickname N ON L.cardnum = N.cardnum AND L.address = N.address ");

		final ArrayList<CardNicknameModel> models = new ArrayList<>();
		Cursor cursor = null;
		try {
			final SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
			if (null != db) {
				cursor = db.rawQuery(sql.toString(), new String[]{
						"3",
						String.valueOf(threadId)
				});
				if (null != cursor) {
					while (cursor.moveToNext()) {
						final CardNicknameModel model = new CardNicknameModel();
						// Column positions come from L.* (cardnum, address) followed by
						// N.nickname, so reordering either SELECT shifts these indexes.
						model.setCardNumber(cursor.getString(0));
						String address = cursor.getString(1);
						// Null or empty address and nickname become "", so callers never see null
						// in these two fields.
						if (TextValidator.isEmpty(address)) {
							address = "";
						}
						model.address = address;
						String nickname = cursor.getString(2);
						if (TextValidator.isEmpty(nickname)) {
							nickname = "";
						}
						model.nickname = nickname;
						models.add(model);
					}
				}
			}
		} catch (Exception e) {
			if (DEBUG) {
				LogFileManager.syncLogs();
			}
		} finally {
			TMessageDatabaseHelper.closeCursor(cursor);
		}

		return models;
	}

	/**
	 * 카테고리별 메시지 개수
	 *
	 * @param box WHERE clause applied to tagmsg
	 */
	public static HashMap<Long, Long> getCountsByCategory(String box) {
		// Maps category_id to its row count. Categories with no matching rows are absent from the
		// map, not present with 0.
		final HashMap<Long, Long> map = new HashMap<>();
		Cursor cursor = null;

		// The box argument is inserted verbatim as the WHERE expression, so it must already be a
		// complete SQL condition with no ? placeholders, because no bind arguments are passed.
		String sql = String.format("SELECT %s, COUNT(*) FROM %s WHERE %s GROUP BY category_id ",
				"category_id",
				"tagmsg",
				box
		);

		try {
			final SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
			if (null != db) {
				cursor = db.rawQuery(sql, null);
				if (null != cursor) {
					while (cursor.moveToNext()) {
						map.put(cursor.getLong(0), cursor.getLong(1));
					}
				}
			}
		} catch (Exception e) {
			if (DEBUG) {
				LogFileManager.syncLogs();
			}
		} finally {
			TMessageDatabaseHelper.closeCursor(cursor);
		}
		return map;
	}

	/**
	 * Get latest payment message by message id
	 *
	 * @return payment message
	 */
	public static CardPaymentModel getLatestByMsgId(long msgId) {
		// Null is returned when no row has this msg_id or the query fails.
		CardPaymentModel numberModel = null;
		Cursor cursor = null;
		try {
			final SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
			if (null != db) {
				// Passing null columns selects every column for readFromCursor. The LIMIT is
				// appended to the orderBy argument, so only the row with the largest date is read.
				cursor = db.query("tagmsg", null, MSG_ID_WHERE, new String[]{String.valueOf(msgId)},
						null, null, "date DESC LIMIT 1");
				if (null != cursor && cursor.moveToFirst()) {
					final CardPaymentModel model = new CardPaymentModel();
					model.readFromCursor(cursor);
					numberModel = model;
				}
			}
		} catch (Exception ignored) {
			if (DEBUG) {
				LogFileManager.syncLogs();
			}
		} finally {
			TMessageDatabaseHelper.closeCursor(cursor);
		}
		return numberModel;
	}

	/**
	 * Lists each distinct yyyymmdd of category-3 rows with matching type 302 or 303, in ascending
	 * text order, which is date order when every value has the same eight-digit width. Unlike the
	 * joined queries, it applies no message box filter, so orphaned rows still contribute dates.
	 */
	public static ArrayList<String> getPaymentDates() {
		ArrayList<String> dates = new ArrayList<>();
		Cursor cursor = null;

		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT yyyymmdd");
		sql.append(" FROM tagmsg");
		sql.append(" WHERE category_id = 3");
		sql.append(" AND matching_type IN (302,303)");
		// GROUP BY on the selected column alone acts as DISTINCT, so a day with many payments
		// appears once.
		sql.append(" GROUP BY yyyymmdd");
		sql.append(" ORDER BY yyyymmdd");

		try {
			final SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
			if (null != db) {
				cursor = db.rawQuery(sql.toString(), null);
				if (null != cursor) {
					while (cursor.moveToNext()) {
						String date = cursor.getString(0);
						dates.add(date);
					}
				}
			}
		} catch (Exception unused) {
			if (DEBUG) {
				LogFileManager.syncLogs();
			}
		} finally {
			TMessageDatabaseHelper.closeCursor(cursor);
		}
		return dates;
	}
}
