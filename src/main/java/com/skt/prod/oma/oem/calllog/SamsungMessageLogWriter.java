package com.skt.prod.oma.oem.calllog;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Build;

import com.skt.prod.comm.lib.util.LogFileManager;
import com.skt.prod.oma.mms.util.MmsQueryHelper;

final class SamsungMessageLogWriter {
	private static final Uri smsUri;
	private static final String[] samsungModels;
	private static final Uri mmsUri;
	private static final boolean DEBUG = false;
	private static String cache = "";

	static void insertMessageLog(int type, long date, int direction,
			String address, long messageId, String body) {
		// Reused to mean the model contains one of samsungModels; those models get no row for
		// messages with direction 1.
		boolean isSupported = false;
		if (!isSupported()) {
			return;
		}
		String model = Build.MODEL;
		if (model != null) {
			for (String modelPrefix : samsungModels) {
				if (model.contains(modelPrefix)) {
					isSupported = true;
					break;
				}
			}
		}
		if (isSupported && direction == 1) {
			return;
		}
		ContentValues contentValues = new ContentValues();
		contentValues.put("type", Integer.valueOf(direction == 1 ? 1 : 2));
		contentValues.put("date", Long.valueOf(date));
		if (address == null || address.length() <= 0) {
			address = "-1";
		}
		contentValues.put("number", address);
		contentValues.put("messageid", Long.valueOf(messageId));
		contentValues.put("m_subject", body);
		contentValues.put("m_content", body);
		// The number joins the match only for non-zero types whose direction is not 1.
		String selection = "(messageid = " + messageId + ")";
		if (type != 0 && direction != 1) {
			selection += ("AND(number = " + DatabaseUtils.sqlEscapeString(address) + ")");
		}
		// Type 0 goes to the SMS log and type 1 to the MMS log; any other type writes nothing.
		switch (type) {
		case 0:
			Cursor cursor = MmsQueryHelper.query(smsUri, null, selection, null,
					null);
			try {
				if (cursor != null && cursor.getCount() > 0) {
					MmsQueryHelper.update(smsUri, contentValues, selection);
				} else {
					MmsQueryHelper.insert(smsUri, contentValues);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			break;
		case 1:
			Cursor cursor2 = MmsQueryHelper.query(mmsUri, null, selection, null,
					null);
			try {
				if (cursor2 != null && cursor2.getCount() > 0) {
					MmsQueryHelper.update(mmsUri, contentValues, selection);
				} else {
					MmsQueryHelper.insert(mmsUri, contentValues);
				}
			} finally {
				if (cursor2 != null) {
					cursor2.close();
				}
			}
			break;
		}
	}

	static {
		smsUri = Uri.parse("content://logs/sms");
		mmsUri = Uri.parse("content://logs/mms");
		samsungModels = new String[] { "SM-G850", "SM-A700", "SM-N900",
				"SM-N910", "SM-N915", "SM-N916" };
	}

	/**
	 * Only the MMS log is re-keyed: rows are matched on the old id and the new id is stored as a
	 * string. Negative ids skip the update, and update failures are not rethrown.
	 */
	static void updateMessageId(Uri oldMessageUri, Uri newMessageUri) {
		if (!isSupported()) {
			return;
		}
		long oldMsgId = ContentUris.parseId(oldMessageUri);
		long newMsgId = ContentUris.parseId(newMessageUri);
		if (oldMsgId < 0 || newMsgId < 0) {
			if (DEBUG)
				LogFileManager.closeLogs();
		} else {
			try {
				ContentValues cv = new ContentValues();
				cv.put("messageid", String.valueOf(newMsgId));
				MmsQueryHelper.update(mmsUri, cv,
						"messageid = " + String.valueOf(oldMsgId));
			} catch (Exception e) {
				if (DEBUG) {
					LogFileManager.syncLogs();
				}
			}
		}
	}

	/**
	 * Unlisted prefixes count as supported. SM-G needs a number below 920, SM-J below 701, and
	 * SM-N is rejected from 920 up. SM-A numbers below 510 pass, and from 510 up only 700 to 709
	 * pass: "SM-A500" and "SM-A700" pass, "SM-A510" fails. A number that does not parse takes the
	 * threshold passed in, which fails each check.
	 */
	private static boolean isSupported() {
		boolean b = false;
		String str = Build.MODEL;
		if (str != null) {
			// Models not matched below are treated as supported
			b = true;
			if (str.startsWith("SM-G")) {
				b = parseModelNumber(str, 920) < 920;
			} else if (str.startsWith("SM-A")) {
				int i = parseModelNumber(str, 510);
				if (i >= 510) {
					b = i >= 700 && i < 710;
				}
			} else {
				if (str.startsWith("SM-J")) {
					b = parseModelNumber(str, 701) < 701;
				} else if ((str.startsWith("SM-N"))
						&& parseModelNumber(str, 920) >= 920) {
					b = false;
				}
			}
			if (DEBUG) {
				new StringBuilder().append("Is ").append(str)
						.append(" supported message call log? ").append(b);
				LogFileManager.closeLogs();
			}
		}
		return b;
	}

	/**
	 * Reads a three-digit number after the four-character prefix, with num as the fallback and as
	 * the limit above which the three-digit value is kept. For example, "SM-G900F" gives 900
	 * because "900F" fails to parse, while "SM-G9001" reads 900, not above 920, and becomes 9001.
	 */
	private static int parseModelNumber(String str1, int num) {
		int i = num;
		if (str1.length() == 7) {
			try {
				i = Integer.valueOf(str1.substring(4, 7));
			} catch (NumberFormatException e) {
			}
		} else if (str1.length() > 7) {
			String n = str1.substring(4, 7);
			try {
				i = Integer.valueOf(n);
				if (i > num) {
					return i;
				}
				n = str1.substring(4, 8);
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
