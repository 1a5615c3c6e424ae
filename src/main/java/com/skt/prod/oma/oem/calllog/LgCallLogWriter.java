/*
 * Mirrors messages into CallLog.Calls on phones whose model starts with "LG-F" and whose number
 * parses below 800. Type codes are chosen from message type and direction, and the provider's link
 * columns are used when it has msg_link_id. insertCallLog updates an existing row for the message
 * or inserts one, and updateCallLog re-keys that row when the message moves to a new id. Both
 * return at once on other models, and hasColumn queries the whole table again on each call.
 */
package com.skt.prod.oma.oem.calllog;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;
import android.text.TextUtils;

import com.skt.prod.comm.lib.util.LogFileManager;
import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;

import java.util.Arrays;
import java.util.List;

final class LgCallLogWriter {
	private static final boolean DEBUG = false;
	private static String cache = "";

	static void insertCallLog(int type, long date, int direction,
			String address, long messageId, String body) {
		if (!isLgSupported()) {
			return;
		}
		int callLogType = 0;
		ContentValues contentValues = new ContentValues();
		// Type 0 maps to 814 for direction 1 and 813 otherwise; any other type maps to 820 or 819
		// the same way. The code goes to lg_type only when that column exists, and always to type.
		if (type == 0) {
			if (direction == 1) {
				callLogType = 814;
			} else
				callLogType = 813;
		} else {
			if (direction == 1) {
				callLogType = 820;
			} else {
				callLogType = 819;
			}
		}
		if (AppUtils.existsInUri(CallLog.Calls.CONTENT_URI, "lg_type")) {
			contentValues.put("lg_type", Integer.valueOf(callLogType));
		}
		contentValues.put("type", Integer.valueOf(callLogType));
		contentValues.put("date", Long.valueOf(date));
		String number;
		if (address == null || address.length() <= 0) {
			number = "-1";
		} else {
			number = address;
		}
		contentValues.put("number", number);
		contentValues.put("modified_time", Long.valueOf(date));
		String idColumn = "message_id";
		// When msg_link_id is present the id goes there instead of message_id, and msg_link_text
		// falls back to the no_title string for an empty body.
		if (hasColumn("msg_link_id")) {
			if (!TextUtils.isEmpty(body)) {
				contentValues.put("msg_link_text", body);
			} else {
				contentValues.put("msg_link_text", TApplication.getInstance()
						.getString(R.string.no_title));
			}
			// For non-zero types msg_link_date is in seconds and the stored id is negated. For
			// example, type 1, date 5000 and messageId 42 give msg_link_date 5, msg_link_id -42
			// and selection "(msg_link_id = -42)". Type 0 keeps the millisecond date and a
			// positive id.
			if (type != 0) {
				contentValues.put("msg_link_date", Long.valueOf(date / 1000));
				idColumn = "msg_link_id";
				messageId *= -1;
			} else {
				contentValues.put("msg_link_date", Long.valueOf(date));
				idColumn = "msg_link_id";
			}
			contentValues.put(idColumn, Long.valueOf(messageId));
		} else {
			contentValues.put(idColumn, Long.valueOf(messageId));
		}
		// Uses the possibly negated messageId, so the lookup matches what was stored. The number
		// clause is added only for non-zero types when direction is not 1.
		String selection = ("(" + idColumn + " = " + messageId + ")");
		if (type != 0 && direction != 1) {
			selection += ("AND(number = " + DatabaseUtils.sqlEscapeString(number) + ")");
		}
		Cursor query = MmsQueryHelper.query(CallLog.Calls.CONTENT_URI, null,
				selection, null, null);
		try {
			if (query != null && query.getCount() > 0) {
				MmsQueryHelper.update(CallLog.Calls.CONTENT_URI, contentValues,
						selection);
			} else {
				MmsQueryHelper.insert(CallLog.Calls.CONTENT_URI, contentValues);
			}
		} finally {
			if (query != null) {
				query.close();
			}
		}
	}

	/**
	 * Fetches all rows with every column just to read the column names; returns false when the
	 * query returns null.
	 */
	private static boolean hasColumn(String column) {
		boolean b = false;
		Cursor cursor = MmsQueryHelper.query(CallLog.Calls.CONTENT_URI, null,
				null, null, null);
		if (cursor != null) {
			try {
				List asList = Arrays.asList(cursor.getColumnNames());
				b = asList.contains(column);
			} finally {
				cursor.close();
			}
		}
		return b;
	}

	/**
	 * Moves a row from the id of oldMessageUri to the id of newMessageUri, both negated when msg_link_id exists to
	 * match what insertCallLog stores for non-zero types. A negative id on either side skips the update. date and
	 * modified_time get newMessageUri's "date" times 1000, and msg_link_date gets the unscaled value.
	 */
	static void updateCallLog(Uri oldMessageUri, Uri newMessageUri) {
		if (!isLgSupported()) {
			return;
		}
		long oldMsgId = ContentUris.parseId(oldMessageUri);
		long newMsgId = ContentUris.parseId(newMessageUri);
		if (oldMsgId < 0 || newMsgId < 0) {
			if (DEBUG)
				LogFileManager.closeLogs();
		} else {
			Cursor cursor = null;
			try {
				try {
					ContentValues contentValues = new ContentValues();
					String idColumn = "message_id";
					if (hasColumn("msg_link_id")) {
						idColumn = "msg_link_id";
						oldMsgId *= -1;
						newMsgId *= -1;
					}
					contentValues.put(idColumn, Long.valueOf(newMsgId));
					cursor = MmsQueryHelper
							.query(newMessageUri, null, null, null, null);
					if (cursor != null) {
						if (cursor.getCount() > 0) {
							if (cursor.moveToFirst()) {
								// Example: a "date" of 1234 in the message row gives date and
								// modified_time 1234000.
								long longValue = cursor.getLong(cursor
										.getColumnIndex("date")) * 1000;
								contentValues.put("date",
										Long.valueOf(longValue));
								contentValues.put("modified_time",
										Long.valueOf(longValue));
								if (hasColumn("msg_link_id")) {
									contentValues.put("msg_link_date",
											Long.valueOf(longValue / 1000));
								}
							}
						}
					}
					// Also runs when newMessageUri has no row; then only the id column changes.
					MmsQueryHelper.update(CallLog.Calls.CONTENT_URI,
							contentValues, idColumn + " = " + oldMsgId);
				} catch (Exception e) {
					if (DEBUG)
						LogFileManager.syncLogs();
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	/**
	 * Example: "LG-F320" parses to 320 and is supported; "LG-F800", other prefixes and a null
	 * model are not.
	 */
	private static boolean isLgSupported() {
		boolean b = false;
		String str = Build.MODEL;
		if (str != null) {
			b = str.startsWith("LG-F") && parseModelNumber(str) < 800;
			if (DEBUG) {
				new StringBuilder().append("Is ").append(str)
						.append(" supported message call log? ").append(b);
				LogFileManager.closeLogs();
			}
		}
		return b;
	}

	/**
	 * Reads the digits after the four-character prefix. It returns 800, which fails the caller's
	 * below-800 test, when the name is shorter than 7 characters or does not parse. For longer
	 * names, a three-digit value up to 800 is replaced by the four-digit reading when that parses:
	 * "LG-F320S" stays 320 because "320S" fails, while "LG-F3201" becomes 3201.
	 */
	private static int parseModelNumber(String str) {
		int i = 800;
		if (str.length() == 7) {
			try {
				i = Integer.valueOf(str.substring(4, 7));
			} catch (NumberFormatException e) {
			}
		} else if (str.length() > 7) {
			String n = str.substring(4, 7);
			try {
				i = Integer.valueOf(n);
				if (i > 800) {
					return i;
				}
				n = str.substring(4, 8);
				try {
					i = Integer.valueOf(n);
				} catch (NumberFormatException e) {
					// keep the three-digit value
				}
			} catch (NumberFormatException e) {
			}
		}
		return i;
	}
}
