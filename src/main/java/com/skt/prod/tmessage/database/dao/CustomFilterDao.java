/*
 * Reads and writes rows of the custom_filter table, keyed by filter_id, through the shared
 * TMessageDatabaseHelper instance. Each method opens the database itself, and the read paths close
 * their cursor in a finally block. Reads come back as IndexedText pairs or a
 * MessageFilterDataModel. insert assigns the next id inside a transaction and writes it into the
 * model it is given. Failures are swallowed, so callers get an empty list, null or 0 instead of an
 * exception.
 */
package com.skt.prod.tmessage.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.skt.prod.comm.lib.util.LogFileManager;
import com.skt.prod.tmessage.database.columns.TMessageDatabaseHelper;
import com.skt.prod.tmessage.database.model.MessageFilterDataModel;
import com.skt.prod.tmessage.model.IndexedText;

import java.util.ArrayList;

public final class CustomFilterDao {

	/**
	 * debug is false, so tag is empty and every logging branch guarded by it is skipped.
	 */
	private static final Boolean debug = false;
	private static String tag = debug ? "CustomFilterDao" : "";

	private static String maxIdQuery;
	private static String countQuery;
	private static String idSelection;
	private static final String[] columns = new String[] { "filter_id", "name" };

	static {
		// The ? placeholder lets getById, update and deleteById bind the id as a selection
		// argument.
		idSelection = String.format("%s = ?", "filter_id");

		maxIdQuery = String.format("SELECT MAX(%s) as max_filter_id FROM %s", "filter_id",
				"custom_filter");

		countQuery = String.format("SELECT COUNT(%s) FROM %s ", "filter_id",
				"custom_filter");
	}

	/**
	 * Returns one IndexedText of id and name per row, in query order. The list is empty if the
	 * database is unavailable, and it holds the rows read so far if a later row throws.
	 */
	public static ArrayList getAll() {
		ArrayList list = new ArrayList();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
			if (db == null) {
				return list;
			}
			cursor = db.query("custom_filter", columns, null, null, null, null, null);
			if (cursor == null) {
				return list;
			}

			while (cursor.moveToNext()) {
				IndexedText filter = (cursor != null ? new IndexedText(
						cursor.getInt(cursor.getColumnIndex("filter_id")),
						cursor.getString(cursor.getColumnIndex("name"))) : null);
				list.add(filter);
			}

		} catch (Exception e) {
			if (debug)
				LogFileManager.syncLogs();
			return list;
		} finally {
			TMessageDatabaseHelper.closeCursor(cursor);
		}

		return list;
	}

	/**
	 * Only the first matching row becomes a model. Null means no database, no row with that id, or
	 * an exception.
	 */
	public static MessageFilterDataModel getById(int filterId) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
			if (db == null) {
				return null;
			}
			cursor = db.query("custom_filter", null, idSelection,
					new String[] { String.valueOf(filterId) }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					return MessageFilterDataModel.fromCursor(cursor);
				}
			}
			return null;
		} catch (Exception e) {
			if (debug)
				LogFileManager.syncLogs();
			return null;
		} finally {
			TMessageDatabaseHelper.closeCursor(cursor);
		}
	}

	/**
	 * Assigns the id itself as MAX(filter_id) + 1, raised to at least 100000. An empty table gives
	 * MAX null, read as 0, so the first id is 100000. A max of 100004 gives 100005. The new id is
	 * also written back into filter.index.
	 */
	public static int insert(MessageFilterDataModel filter) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		int id = 0;
		int previousIndex = 0;
		boolean indexAssigned = false;
		try {
			db = TMessageDatabaseHelper.getInstance().openDatabase(false);
			db.beginTransaction();
			cursor = db.rawQuery(maxIdQuery, null);
			if (cursor != null) {
				if (cursor.moveToNext()) {
					id = cursor.getInt(0);
				} else {
					id = 0;
				}
				cursor.close();
			} else {
				id = 0;
			}

			// custom filter ids start at 100000
			id++;
			if (id < 100000) {
				id = 100000;
			}
			// previousIndex is kept so that a failed insert can restore the caller's index.
			previousIndex = filter.index;
			filter.index = id;
			indexAssigned = true;
			// db.insert reports failure as -1 instead of throwing. The throw sends that case to
			// the catch, which skips setTransactionSuccessful and puts the old index back.
			if (db.insert("custom_filter", null, filter.toContentValues()) == -1) {
				throw new SQLException("custom_filter insert returned -1");
			}
			db.setTransactionSuccessful();
			return id;
		} catch (Exception e) {
			if (debug)
				LogFileManager.syncLogs();
			if (indexAssigned) {
				filter.index = previousIndex;
			}
			// 0 can't be mistaken for a real id, because successful ids are at least 100000.
			return 0;
		} finally {
			TMessageDatabaseHelper.closeCursor(cursor);
			TMessageDatabaseHelper.endTransactionQuietly(db);
		}
	}

	/**
	 * Returns rows changed. The result is 0 for a null filter, an unavailable database, no row
	 * with filter.index, or a failed update.
	 */
	public static int update(MessageFilterDataModel filter) {
		int rowsUpdated = 0;
		if (filter == null) {
			return rowsUpdated;
		}

		SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(true);
		if (db == null) {
			return rowsUpdated;
		}

		try {
			ContentValues cv = filter.toContentValues();
			TMessageDatabaseHelper.removeId(cv);

			// The row is matched by filter.index, so the model must already carry its stored
			// filter_id.
			rowsUpdated = db.update("custom_filter", cv, idSelection,
					new String[] { String.valueOf(filter.index) });

		} catch (Exception e) {
			if (debug)
				LogFileManager.syncLogs();
		}

		return rowsUpdated;
	}

	/**
	 * Returns the number of rows removed. It is 0 for an unknown id, an unavailable database or a
	 * failed delete.
	 */
	public static int deleteById(int filterId) {
		int rowsDeleted = 0;
		SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(true);
		if (db == null) {
			return rowsDeleted;
		}

		try {

			rowsDeleted = db.delete("custom_filter", idSelection,
					new String[] { String.valueOf(filterId) });

		} catch (Exception e) {
			if (debug)
				LogFileManager.syncLogs();
		}

		return rowsDeleted;
	}

}
