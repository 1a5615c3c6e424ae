package com.skt.prod.oma;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.Telephony;

import com.skt.prod.oma.mms.util.MmsQueryHelper;

/**
 * The system SMS store: boxes are the Telephony.Sms types (1 inbox, 2 sent, 3 draft, 4 outbox,
 * 5 failed, 6 queued).
 */
public final class MessageStore {

    /** The system SMS table (content://sms). */
    public static final Uri MmsMessageUri = Uri.parse("content://sms");

    /** Messages queued for sending. */
    public static final Uri SmsMessageUri = Uri.parse("content://sms/queued");

    private MessageStore() {
    }

    /**
     * Moves the message at uri to box with errorCode. Sent and outbox mark it read, failed and
     * queued mark it unread. True when one row changed.
     */
    public static boolean updateStatus(final Uri uri, final int box, final int errorCode) {
        if (uri == null || box < 1 || box > 6) {
            return false;
        }
        final ContentValues values = new ContentValues(3);
        values.put("type", Integer.valueOf(box));
        if (box == 2 || box == 4) {
            values.put("read", Integer.valueOf(1));
        } else if (box == 5 || box == 6) {
            values.put("read", Integer.valueOf(0));
        }
        values.put("error_code", Integer.valueOf(errorCode));
        return MmsQueryHelper.update(uri, values, null) == 1;
    }

    /**
     * Queues a text message to address at uri (type 6, read, a delivery report asked: status
     * pending) in the given thread, for SmsService to send; date in milliseconds (now when null).
     */
    public static Uri insertTextMessage(final ContentResolver resolver, final Uri uri, final String address,
            final String body, final Long date, final long threadId) {
        final ContentValues values = new ContentValues(7);
        values.put("type", Integer.valueOf(6));
        values.put("address", address);
        values.put("body", body);
        values.put("date", date != null ? date : Long.valueOf(System.currentTimeMillis()));
        values.put("read", Integer.valueOf(1));
        values.put("status", Integer.valueOf(Telephony.Sms.STATUS_PENDING));
        if (threadId != -1L) {
            values.put("thread_id", Long.valueOf(threadId));
        }
        return MmsQueryHelper.insert(resolver, uri, values);
    }

    /**
     * Inserts an outgoing message row at uri, queued (type 6) unless values name a box; notify
     * tells observers of the new row at once.
     */
    public static Uri insertMessage(final ContentResolver resolver, final Uri uri, final ContentValues values,
            final boolean notify) {
        if (!values.containsKey("type")) {
            values.put("type", Integer.valueOf(6));
        }
        final Uri inserted = MmsQueryHelper.insert(resolver, uri, values);
        if (notify && inserted != null) {
            resolver.notifyChange(inserted, null);
        }
        return inserted;
    }
}
