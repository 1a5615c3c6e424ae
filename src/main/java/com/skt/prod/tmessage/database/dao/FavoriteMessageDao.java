/*
 * Reads and writes favourite messages and their types in two tables, favorite_msg and
 * favorite_type, through the shared database helper. Writes run inside a transaction that is
 * marked successful only after every statement has returned, and each write ends it through
 * endTransactionQuietly in finally. Each read closes its cursor there as well. Every method
 * catches any Exception and returns what it has so far (null, an empty list or a partial count),
 * or nothing, so callers never see an error. A favourite message belongs to a type through its
 * type column, and getFavoriteMessagesByType joins back to the messages table by message_id.
 */
package com.skt.prod.tmessage.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.skt.prod.comm.lib.util.LogFileManager;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.database.columns.TMessageDatabaseHelper;
import com.skt.prod.tmessage.database.model.MessageColumnIndices;
import com.skt.prod.tmessage.database.model.MessageStatusDataModel;
import com.skt.prod.tmessage.model.ChatMessage;
import com.skt.prod.tmessage.model.TypeDisplay;

import java.util.ArrayList;

public final class FavoriteMessageDao {

	private static String TAG = "";
	/**
	 * With DEBUG false, TAG stays empty and every catch block does nothing, so failures are
	 * silent.
	 */
	private static final Boolean DEBUG = false;

	static {
		if (DEBUG) {
			TAG = "FavoriteMessageDao";
		}
	}

	/**
	 * When isNew is true a row is inserted; otherwise the row whose message_id equals
	 * newMessage.messageId is overwritten with all of the model's content values, and an update
	 * that matches no row adds nothing.
	 */
	public static void saveFavoriteMessage(final MessageStatusDataModel newMessage, boolean isNew) {
		SQLiteDatabase db = null;
		final String whereClause = String.format(" %s =? ", "message_id");
		try {
			db = TMessageDatabaseHelper.getInstance().openDatabase(false);
			db.beginTransaction();
			if (isNew) {
				db.insert("favorite_msg", null, newMessage.toContentValues());
			} else {
				db.update("favorite_msg", newMessage.toContentValues(), whereClause, new String[] {newMessage.messageId});
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			if (DEBUG) {
				LogFileManager.syncLogs();
			}
		} finally {
			TMessageDatabaseHelper.endTransactionQuietly(db);
		}
	}

	/**
	 * Applies each model's values to the row with the same message_id inside one transaction;
	 * nothing happens when the helper returns no database.
	 */
	public static void updateFavoriteMessages(ArrayList<MessageStatusDataModel> messages) {
		SQLiteDatabase db = null;
		final String whereClause = String.format(" %s =? ", "message_id");
		try {
			db = TMessageDatabaseHelper.getInstance().openDatabase(true);
			if (db != null) {
				db.beginTransaction();
				for (MessageStatusDataModel message : messages) {
					db.update("favorite_msg", message.toContentValues(), whereClause, new String[] {message.messageId});
				}
				db.setTransactionSuccessful();
			}
		} catch (Exception e) {
			if (DEBUG) {
				LogFileManager.syncLogs();
			}
		} finally {
			TMessageDatabaseHelper.endTransactionQuietly(db);
		}
	}

	/**
	 * Returns null when no row matches or on any error; if several rows share the id, the one with
	 * the smallest _id wins because of the _id ordering. Only type, message_id and status are
	 * filled in.
	 */
	public static MessageStatusDataModel getFavoriteMessage(String messageId) {
		Cursor cur = null;
		MessageStatusDataModel result = null;
		try {
			final SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
			cur = db.query("favorite_msg", null, "message_id =? ", new String[] {messageId}, null, null,
					"_id");
			if (cur != null) {
				if (cur.moveToFirst()) {
					result = new MessageStatusDataModel();
					result.type = cur.getLong(cur.getColumnIndex("type"));
					result.messageId = cur.getString(cur.getColumnIndex("message_id"));
					result.status = cur.getInt(cur.getColumnIndex("status"));
				}
			}
		} catch (Exception e) {
			if (DEBUG) {
				LogFileManager.syncLogs();
			}
		} finally {
			TMessageDatabaseHelper.closeCursor(cur);
		}
		return result;
	}

	/**
	 * Deletes every favourite message of the type and then the type row itself in one transaction,
	 * so both deletes are committed together.
	 */
	public static void deleteFavoriteByType(long type) {
		final SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(true);
		try {
			if (db != null) {
				db.beginTransaction();
				db.delete("favorite_msg", "type = ? ", new String[] {String.valueOf(type)});
				db.delete("favorite_type", "type = ? ", new String[] {String.valueOf(type)});
				db.setTransactionSuccessful();
			}
		} catch (Exception e) {
			if (DEBUG) {
				LogFileManager.syncLogs();
			}
		} finally {
			TMessageDatabaseHelper.endTransactionQuietly(db);
		}

	}

	/**
	 * Returns the total number of rows removed across all ids. For example, ids {a, b}, where a
	 * matches 2 rows and b none, gives 2; an empty list skips the database and returns 0.
	 */
	public static int deleteFavoriteMessages(ArrayList<String> messageIds) {
		int deleted = 0;
		if (!TextValidator.isEmpty(messageIds)) {
			final SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(true);
			try {
				if (db != null) {
					db.beginTransaction();
					for (String id : messageIds) {
						deleted += db.delete("favorite_msg", "message_id = ? ", new String[] {id});
					}
					db.setTransactionSuccessful();
				}
			} catch (Exception e) {
				if (DEBUG) {
					LogFileManager.syncLogs();
				}
			} finally {
				TMessageDatabaseHelper.endTransactionQuietly(db);
			}
		}
		if (DEBUG) {
			LogFileManager.syncLogs();
		}
		return deleted;
	}

	public static ArrayList<ChatMessage> getFavoriteMessagesByType(long type) {
		ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
		Cursor cur = null;
		try {
			final SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
			if (db != null) {
				// The subquery picks the message ids filed under the type, and the outer query
				// returns the full rows from messages in ascending timestamp order. A favourite
				// whose message is no longer in messages simply does not appear.
				cur = db.rawQuery("select * from messages  where message_id in (select message_id"
						+ " from favorite_msg where type = ? " + " ) order by timestamp ", new String[] {
						Long.toString(type)
				});
				if (cur != null) {
					// Column positions are resolved once from the cursor and reused for every row.
					final MessageColumnIndices indexHolder = new MessageColumnIndices(cur);
					while (cur.moveToNext()) {
						final ChatMessage message = new ChatMessage();
						message.readFromCursor(cur, indexHolder);
						messages.add(message);
					}
				}
			}
		} catch (Exception e) {
			if (DEBUG) {
				LogFileManager.syncLogs();
			}
		} finally {
			TMessageDatabaseHelper.closeCursor(cur);
		}

		return messages;
	}

	public static ArrayList<TypeDisplay> getFavoriteTypes() {
		Cursor cur = null;
		final StringBuilder queryBuilder = new StringBuilder();
		// The LEFT JOIN keeps types that have no favourite messages, and for those C.count is
		// NULL.
		queryBuilder.append("SELECT T.*, C.count ")
				.append("FROM favorite_type as T ")
				.append("LEFT JOIN ")
				.append("(SELECT type, count(_id) as count FROM favorite_msg GROUP BY type) AS C ")
				.append("ON t.type = C.type ");

		ArrayList<TypeDisplay> result = new ArrayList<TypeDisplay>();
		try {
			final SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
			if (db != null) {
				cur = db.rawQuery(queryBuilder.toString(), null);
				if (cur != null) {
					while (cur.moveToNext()) {
						TypeDisplay type = new TypeDisplay();
						// Columns are read by position, so this depends on the column order of
						// favorite_type followed by C.count; index 0 is never read.
						type.type = cur.getLong(1);
						type.dispName = cur.getString(2);
						type.flags = cur.getInt(3);
						result.add(type);
					}
				}
			}
		} catch (Exception e) {
			if (DEBUG) {
				LogFileManager.syncLogs();
			}
		} finally {
			TMessageDatabaseHelper.closeCursor(cur);
		}
		return result;
	}

	/**
	 * Follows the same insert-or-update pattern as saveFavoriteMessage, keyed on the type column
	 * passed as text; nothing happens when no database is returned.
	 */
	public static void saveFavoriteType(final TypeDisplay newType, boolean isNew) {
		final SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(true);
		final String whereClause = String.format(" %s =? ", "type");
		if (db != null) {
			try {
				db.beginTransaction();
				if (isNew) {
					db.insert("favorite_type", null, newType.toContentValues());
				} else {
					db.update("favorite_type", newType.toContentValues(), whereClause, new String[] {String.valueOf(newType.type)});
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				if (DEBUG) {
					LogFileManager.syncLogs();
				}
			} finally {
				TMessageDatabaseHelper.endTransactionQuietly(db);
			}
		}
	}

	public static TypeDisplay getFavoriteType(long type) {
		TypeDisplay result = null;
		Cursor cur = null;
		try {
			final SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
			if (db == null)
				return null;
			String sql = "SELECT *  FROM favorite_type WHERE type = ? ";
			cur = db.rawQuery(sql, new String[] {String.valueOf(type)});

			if (cur != null) {
				if (cur.moveToFirst()) {
					result = new TypeDisplay();
					result.type = cur.getLong(1);
					result.dispName = cur.getString(2);
					// flags is always set to 0 here rather than read, unlike getFavoriteTypes,
					// which takes it from the cursor.
					result.flags = 0;
				}
			}
		} catch (Exception e) {
			if (DEBUG) {
				LogFileManager.syncLogs();
			}
		} finally {
			TMessageDatabaseHelper.closeCursor(cur);
		}
		return result;
	}
}
