/*
 * Stores development log entries in the dev_log table and prunes them by their numeric timestamp.
 * insert maps a LogEntry's fields onto the table's columns inside its own transaction.
 * deleteOlderThan removes rows that fall before a cutoff.
 */
package com.skt.prod.tmessage.database.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.skt.prod.comm.lib.util.LogFileManager;
import com.skt.prod.tmessage.business.stat.model.LogEntry;
import com.skt.prod.tmessage.database.columns.TMessageDatabaseHelper;

/*
 * 개발 로그 저장용 DB 접근 클래스
 */
public final class DevLogDao {

	private static final Boolean debug = false;
	private static String tag = debug ? "DevLogDao" : "";

	public static long insert(LogEntry entry) {
		SQLiteDatabase db = null;
		// Stays -1 if the database call fails before or during the insert, which is the same value
		// db.insert uses for failure.
		long rowInserted = -1;
		try {
			db = TMessageDatabaseHelper.getInstance().openDatabase(false);

			db.beginTransaction();

			ContentValues cv = new ContentValues();
			cv.put("timestamp", entry.mTime);
			cv.put("time", entry.timeText);
			cv.put("maintag", entry.mainTag);
			cv.put("subtag", entry.subTag);
			cv.put("log", entry.traceInfo);

			rowInserted = db.insert("dev_log", null, cv);

			db.setTransactionSuccessful();

			return rowInserted;

		} catch (Exception e) {
			if (debug)
				LogFileManager.closeLogs();
			return rowInserted;

		} finally {
			TMessageDatabaseHelper.endTransactionQuietly(db);
		}
	}

	public static void deleteOlderThan(long criteria) {
		SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(true);
		if (db == null) {
			return;
		}

		try {

			// A cutoff of zero or less clears the whole table. Otherwise only strictly older rows
			// go, so a cutoff of 1000 removes timestamp 999 and keeps 1000.
			if (criteria <= 0L) {
				db.delete("dev_log", null, null);

			} else {
				db.delete("dev_log", "timestamp < ? ",
						new String[] { String.valueOf(criteria) });
			}

		} catch (Exception e) {
			if (debug)
				LogFileManager.syncLogs();
		}
	}

}
