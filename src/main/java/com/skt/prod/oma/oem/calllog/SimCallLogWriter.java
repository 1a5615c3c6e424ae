/*
 * Writes SMS and MMS entries into the system call log and remaps SMS entries when a message id
 * changes. Entries are tagged by a simtype value, -5 for SMS and -10 for MMS, which is also copied
 * into subscription. insertCallLog works as an upsert: it queries for a matching row and updates
 * it, or inserts a new row marked new=1. Both methods are called from MessageCallLogHandler on the
 * worker thread.
 */
package com.skt.prod.oma.oem.calllog;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;

import com.skt.prod.comm.lib.util.LogFileManager;
import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.oma.oem.format.NumberFormatter;

final class SimCallLogWriter {

    private static final boolean DEBUG = false;
    private static String tag = "";

    static void insertCallLog(int logType, long timeMillis, int messageBoxType, String address, long messageId) {
        ContentValues values = new ContentValues();
        // Only logType 0 and 1 are written; any other value returns before touching the table.
        if (logType == 0) {
            values.put("simtype", -5);
        } else if (logType == 1) {
            values.put("simtype", -10);
        } else {
            return;
        }
        // Message box 1 maps to call type 1; every other box maps to type 2.
        values.put("type", messageBoxType == 1 ? 1 : 2);
        values.put("msg_id", messageId);
        values.put("date", timeMillis);
        values.put("formatted_number", NumberFormatter.formatNumber(address));
        values.put("normalized_number", PhoneNumberFormatter.formatPhoneNumber(address));
        values.put("number", address);
        // Read back from values so subscription always equals simtype.
        values.put("subscription", values.getAsInteger("simtype"));

        if (logType == 0) {
            String selection = "msg_id=" + messageId + " AND simtype=-5";
            Cursor cursor = MmsQueryHelper.query(CallLog.Calls.CONTENT_URI, null, selection, null, null);
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    // Every matching row is overwritten in place and keeps its current new flag.
                    MmsQueryHelper.update(CallLog.Calls.CONTENT_URI, values, selection);
                } else {
                    // Only freshly inserted rows are flagged new.
                    values.put("new", 1);
                    MmsQueryHelper.insert(CallLog.Calls.CONTENT_URI, values);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        } else {
            String selection = "msg_id=" + messageId + " AND simtype=-10";
            // Quotes are doubled for the SQL literal, e.g. a number 12'3 is matched as '12''3',
            // and a null address is matched as the text null.
            if (messageBoxType != 1) {
                // message ids can repeat, so non-incoming entries also match on the number
                selection += " AND (number = '" + String.valueOf(address).replace("'", "''") + "')";
            }
            Cursor cursor = MmsQueryHelper.query(CallLog.Calls.CONTENT_URI, null, selection, null, null);
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    MmsQueryHelper.update(CallLog.Calls.CONTENT_URI, values, selection);
                } else {
                    values.put("new", 1);
                    MmsQueryHelper.insert(CallLog.Calls.CONTENT_URI, values);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

    }

    static void updateMessageId(Uri oldMessageUri, Uri newMessageUri) {
        // A non-numeric last segment throws here, outside the try; MessageCallLogHandler's catch
        // absorbs it.
        long oldMsgId = ContentUris.parseId(oldMessageUri);
        long newMsgId = ContentUris.parseId(newMessageUri);

        // parseId gives -1 for a URI with no path segment, so such URIs change nothing.
        if (oldMsgId < 0 || newMsgId < 0) {
            if (DEBUG) {
                LogFileManager.closeLogs();
            }
            return;
        }

        try {
            ContentValues values = new ContentValues();
            values.put("msg_id", newMsgId);
            // Only SMS rows (simtype -5) are remapped; MMS entries keep their old msg_id.
            String selection = "msg_id=" + oldMsgId + " AND simtype=-5";
            MmsQueryHelper.update(CallLog.Calls.CONTENT_URI, values, selection);

        } catch (Exception e) {
            // Update failures are ignored, so the caller cannot tell whether rows moved.
            if (DEBUG) {
                LogFileManager.syncLogs();
            }
        }
    }
}
