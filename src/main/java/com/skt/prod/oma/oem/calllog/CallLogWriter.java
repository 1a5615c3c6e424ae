/*
 * Writes one call-log row per message into CallLog.Calls, with extra columns msgid and msgtype,
 * and later rewrites msgid when a message gets a new id. insertCallLog queries for a matching row
 * first and fills device-specific columns with defaults. It then updates the match instead of
 * adding a duplicate, or inserts a new row.
 */
package com.skt.prod.oma.oem.calllog;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.CallLog;

import com.skt.prod.comm.lib.util.LogFileManager;
import com.skt.prod.oma.mms.util.MmsQueryHelper;

import java.util.Arrays;
import java.util.List;

final class CallLogWriter {
	private static final boolean DEBUG = false;
	private static String cache = "";

	static void insertCallLog(int logType, long date, int direction,
			String address, long messageId) {
		ContentValues contentValues = new ContentValues();
		// direction 1 stores type 1 and any other value stores 2. The same direction test decides
		// whether the number joins the match below.
		contentValues.put("type", Integer.valueOf(direction == 1 ? 1 : 2));
		contentValues.put("date", Long.valueOf(date));
		if (address == null || address.length() <= 0) {
			address = "-1";
		}
		contentValues.put("number", address);
		contentValues.put("msgid", Long.valueOf(messageId));
		contentValues.put("msgtype", logType == 0 ? "SMS" : "MMS");
		// Example: messageId 42, direction 2 and address "0101" give "(msgid = 42)AND(number =
		// '0101')". For direction 1 only the msgid clause is used.
		String selection = "(msgid = " + messageId + ")";
		if (direction != 1) {
			selection += ("AND(number = " + DatabaseUtils.sqlEscapeString(address) + ")");
		}
		boolean exists = false;
		Cursor cursor = MmsQueryHelper.query(CallLog.Calls.CONTENT_URI, null,
				selection, null, null);
		if (cursor != null) {
			try {
				// Defaults go in only for columns this provider actually has, so the same values
				// work on devices that lack some of them. type_ex defaults to 1 and the rest to 0.
				putDefaultIfNull(cursor, contentValues, "numbertype", 0);
				putDefaultIfNull(cursor, contentValues, "new", 0);
				putDefaultIfNull(cursor, contentValues, "duration", 0);
				putDefaultIfNull(cursor, contentValues, "contenttype", 0);
				putDefaultIfNull(cursor, contentValues, "msgcall", 0);
				putDefaultIfNull(cursor, contentValues, "feature", 0);
				putDefaultIfNull(cursor, contentValues, "roaming", 0);
				putDefaultIfNull(cursor, contentValues, "vtavail", 0);
				putDefaultIfNull(cursor, contentValues, "grouptype", 0);
				putDefaultIfNull(cursor, contentValues, "type_ex", 1);
				exists = cursor.getCount() > 0;
			} finally {
				cursor.close();
			}
		}
		// The update rewrites every row matching selection with contentValues.
		if (exists) {
			MmsQueryHelper.update(CallLog.Calls.CONTENT_URI, contentValues,
					selection);
		} else {
			MmsQueryHelper.insert(CallLog.Calls.CONTENT_URI, contentValues);
		}
	}

	/**
	 * Writes a default when the column exists and either no row matched or the first matched row
	 * holds null there. An existing non-null value is left out of contentValues, so an update
	 * keeps it.
	 */
	private static void putDefaultIfNull(Cursor cursor,
			ContentValues contentValues, String columnName, int defaultValue) {
		if (columnName.length() > 0) {
			List names = Arrays.asList(cursor.getColumnNames());
			if (names.contains(columnName)
					&& (!cursor.moveToFirst()
							|| cursor.getCount() <= 0 || cursor
								.isNull(cursor.getColumnIndex(columnName)))) {
				contentValues.put(columnName, Integer.valueOf(defaultValue));
			}
		}
	}

	/**
	 * Rewrites msgid from the id of oldMessageUri to the id of newMessageUri. Nothing changes when either id is
	 * negative, and update failures are not rethrown.
	 */
	static void updateMessageId(Uri oldMessageUri, Uri newMessageUri) {
		long oldMsgId = ContentUris.parseId(oldMessageUri);
		long newMsgId = ContentUris.parseId(newMessageUri);
		if (oldMsgId < 0 || newMsgId < 0) {
			if (DEBUG) {
				LogFileManager.closeLogs();
			}
		} else {
			try {
				ContentValues cv = new ContentValues();
				cv.put("msgid", String.valueOf(newMsgId));
				MmsQueryHelper.update(CallLog.Calls.CONTENT_URI, cv,
						"msgid = " + String.valueOf(oldMsgId));
			} catch (Exception e) {
				if (DEBUG) {
					LogFileManager.syncLogs();
				}
			}
		}
	}
}
