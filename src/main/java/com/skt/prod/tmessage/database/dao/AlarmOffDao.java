/*
 * Keeps the alarm_off_threadid table, where each row pairs a thread_id with an address. Reads
 * return every row as IdNamePair values. Inserts and deletes go straight to the writable database
 * and then call ChangeNotifier.notifyConversationChanged, unless a delete caller passes refresh as
 * false. Failures inside the calls are swallowed: a read returns what it collected so far, and a
 * delete returns 0.
 */
package com.skt.prod.tmessage.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.skt.prod.tmessage.business.ChangeNotifier;
import com.skt.prod.tmessage.database.columns.TMessageDatabaseHelper;
import com.skt.prod.tmessage.model.IdNamePair;

import java.util.ArrayList;

public final class AlarmOffDao {

	private static String tag = "";

	/**
	 * Expands to "thread_id =?". It is built once and bound with the thread id as a string.
	 */
	private static final String threadIdClause = String.format("%s =?", "thread_id");

	public static ArrayList<IdNamePair> getAlarmOffItems() {
		Cursor c = null;
		ArrayList<IdNamePair> ret = new ArrayList<IdNamePair>();
		final SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
		if (db != null) {
			try {
				c = db.query("alarm_off_threadid", null, null, null, null, null, null);
				if (c != null) {
					// Column indexes are looked up once, before the loop, and reused for every
					// row.
					int colId = c.getColumnIndex("thread_id");
					int colAddr = c.getColumnIndex("address");
					while (c.moveToNext()) {
						long id = c.getLong(colId);
						String addr = c.getString(colAddr);
						ret.add(new IdNamePair(id, addr));
					}
				}
			} catch (Exception e) {

			} finally {
				TMessageDatabaseHelper.closeCursor(c);
			}
		}
		return ret;
	}

	/**
	 * The notification follows whenever the insert call does not throw. SQLiteDatabase.insert
	 * reports failure by returning -1, so a row that was not stored still triggers it.
	 */
	public static void insertAlarmOff(Long threadId, String address) {
		SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(true);
		if (db != null) {
			try {
				ContentValues values = new ContentValues();
				values.put("thread_id", threadId);
				values.put("address", address);
				db.insert("alarm_off_threadid", null, values);

				ChangeNotifier.notifyConversationChanged();
			}
			catch (Exception e) {

			}
		}
	}

	public static int deleteAlarmOff(Long threadId) {
		// Always requests the conversation-changed notification after deleting.
		return deleteAlarmOffAndRefresh(threadId, true);
	}

	/**
	 * Returns the number of rows deleted. String.valueOf on a null threadId yields the text
	 * "null", which is bound instead of SQL NULL.
	 */
	public static int deleteAlarmOffAndRefresh(Long threadId, boolean refresh) {
		int ret = 0;
		SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(true);
		if (db != null) {
			try {
				ret = db.delete("alarm_off_threadid", threadIdClause, new String[] { String.valueOf(threadId) });

				if (refresh) {
					ChangeNotifier.notifyConversationChanged();
				}
			} catch (Exception e) {

			}
		}
		return ret;
	}
}
