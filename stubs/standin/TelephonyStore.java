/*
 * Stand-in for the phone's SMS/MMS store (Android's Telephony provider behind content://sms, content://mms and
 * content://mms-sms), which the Robolectric host does not have. The launcher and the tests register it under
 * those three authorities, as Android registers its provider. It holds, in one SQLite database, what the app and
 * the run put in it, with the columns of android.provider.Telephony: sms, pdu (mms), part, addr, threads and
 * canonical_addresses. Paths: sms[/box][/#], mms[/box][/#], mms/#/part, mms/part[/#], mms/#/addr,
 * mms-sms/conversations[/#], mms-sms/canonical-addresses, mms-sms/canonical-address/#, mms-sms/threadID,
 * mms-sms/pending[?protocol=sms|mms&message=#] (pending_msgs, the sends waiting for a retry). A part's data other
 * than text is kept in a file that its _data names, opened through openFile(content://mms/part/#): a run puts in an
 * MMS with the provider's own inserts (mms/inbox, mms/#/addr, mms/#/part) and writes each part's data to
 * openOutputStream(content://mms/part/#), as an app with Telephony's access does.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Maps each uri to a table and an optional selection through target(), then runs the query,
 * insert, update or delete on one SQLite database that every instance shares through the static
 * helper. Unlike Android's provider, it brings thread rows up to date only when threads are
 * queried, not as messages are written, and it returns no MIME types.
 */
public class TelephonyStore extends ContentProvider {

    private static final List<String> SMS_BOXES = Arrays.asList("all", "inbox", "sent", "draft", "outbox", "failed", "queued");
    private static final List<String> MMS_BOXES = Arrays.asList("all", "inbox", "sent", "drafts", "outbox");
    private static Helper helper;

    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "standin-telephony.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, thread_id INTEGER, address TEXT, person INTEGER,"
                    + " date INTEGER, date_sent INTEGER DEFAULT 0, protocol INTEGER, read INTEGER DEFAULT 0,"
                    + " status INTEGER DEFAULT -1, type INTEGER, reply_path_present INTEGER, subject TEXT, body TEXT,"
                    + " service_center TEXT, locked INTEGER DEFAULT 0, error_code INTEGER DEFAULT 0,"
                    + " seen INTEGER DEFAULT 0, sub_id INTEGER DEFAULT -1, creator TEXT)");
            db.execSQL("CREATE TABLE pdu (_id INTEGER PRIMARY KEY, thread_id INTEGER, date INTEGER, date_sent INTEGER DEFAULT 0,"
                    + " msg_box INTEGER, read INTEGER DEFAULT 0, m_id TEXT, sub TEXT, sub_cs INTEGER, ct_t TEXT, ct_l TEXT,"
                    + " exp INTEGER, m_cls TEXT, m_type INTEGER, v INTEGER, m_size INTEGER, pri INTEGER, rr INTEGER,"
                    + " rpt_a INTEGER, resp_st INTEGER, st INTEGER, tr_id TEXT, retr_st INTEGER, retr_txt TEXT,"
                    + " retr_txt_cs INTEGER, read_status INTEGER, ct_cls INTEGER, resp_txt TEXT, d_tm INTEGER,"
                    + " d_rpt INTEGER, locked INTEGER DEFAULT 0, seen INTEGER DEFAULT 0, text_only INTEGER DEFAULT 0,"
                    + " sub_id INTEGER DEFAULT -1, creator TEXT)");
            db.execSQL("CREATE TABLE part (_id INTEGER PRIMARY KEY, mid INTEGER, seq INTEGER DEFAULT 0, ct TEXT, name TEXT,"
                    + " chset INTEGER, cd TEXT, fn TEXT, cid TEXT, cl TEXT, ctt_s INTEGER, ctt_t TEXT, _data TEXT, text TEXT)");
            db.execSQL("CREATE TABLE addr (_id INTEGER PRIMARY KEY, msg_id INTEGER, contact_id INTEGER, address TEXT,"
                    + " type INTEGER, charset INTEGER)");
            db.execSQL("CREATE TABLE canonical_addresses (_id INTEGER PRIMARY KEY, address TEXT)");
            db.execSQL("CREATE TABLE pending_msgs (_id INTEGER PRIMARY KEY, proto_type INTEGER, msg_id INTEGER, msg_type INTEGER,"
                    + " err_type INTEGER DEFAULT 0, err_code INTEGER DEFAULT 0, retry_index INTEGER DEFAULT 0,"
                    + " due_time INTEGER DEFAULT 0, last_try INTEGER DEFAULT 0, sub_id INTEGER DEFAULT -1)");
            db.execSQL("CREATE TABLE threads (_id INTEGER PRIMARY KEY, date INTEGER DEFAULT 0, message_count INTEGER DEFAULT 0,"
                    + " recipient_ids TEXT, snippet TEXT, snippet_cs INTEGER DEFAULT 0, read INTEGER DEFAULT 1,"
                    + " archived INTEGER DEFAULT 0, type INTEGER DEFAULT 0, error INTEGER DEFAULT 0,"
                    + " has_attachment INTEGER DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /** A table and the selection that a uri stands for. */
    private static final class Target {
        String table;
        String where;
        String[] args;
        int box;
        long parentId = -1;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private SQLiteDatabase db() {
        synchronized (TelephonyStore.class) {
            if (helper == null) {
                helper = new Helper(getContext().getApplicationContext());
            }
            return helper.getWritableDatabase();
        }
    }

    private static Target target(Uri uri) {
        Target t = new Target();
        List<String> seg = uri.getPathSegments();
        String authority = uri.getAuthority();
        String first = seg.isEmpty() ? "" : seg.get(0);
        String last = seg.isEmpty() ? "" : seg.get(seg.size() - 1);
        boolean idLast = TextUtils.isDigitsOnly(last) && !last.isEmpty();
        if ("sms".equals(authority)) {
            t.table = "sms";
            t.box = Math.max(SMS_BOXES.indexOf(first), 0);
            if (t.box > 0) {
                t.where = "type=" + t.box;
            }
        } else if ("mms".equals(authority)) {
            if (seg.size() >= 2 && ("part".equals(last) || "addr".equals(last))) {
                t.table = last;
                t.parentId = Long.parseLong(seg.get(seg.size() - 2));
                t.where = ("part".equals(last) ? "mid=" : "msg_id=") + t.parentId;
                return t;
            }
            if ("part".equals(first)) {
                t.table = "part";
            } else {
                t.table = "pdu";
                t.box = Math.max(MMS_BOXES.indexOf(first), 0);
                if (t.box > 0) {
                    t.where = "msg_box=" + t.box;
                }
            }
        } else if ("pending".equals(first)) {
            t.table = "pending_msgs";
            if (uri.getQueryParameter("message") != null) {
                t.where = "proto_type=" + ("mms".equals(uri.getQueryParameter("protocol")) ? 1 : 0)
                        + " AND msg_id=" + Long.parseLong(uri.getQueryParameter("message"));
            }
        } else if ("canonical-addresses".equals(first) || "canonical-address".equals(first)) {
            t.table = "canonical_addresses";
        } else {
            t.table = "threads";
        }
        if (idLast) {
            t.where = "_id=" + last;
        }
        return t;
    }

    /** The selections joined, each in parentheses as Android's provider puts them. */
    private static String and(String a, String b) {
        if (TextUtils.isEmpty(b)) {
            return a;
        }
        return TextUtils.isEmpty(a) ? "(" + b + ")" : "(" + a + ") AND (" + b + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if ("threadID".equals(uri.getLastPathSegment())) {
            long threadId = threadIdFor(uri.getQueryParameters("recipient"));
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[] {"_id"});
            cursor.addRow(new Object[] {threadId});
            return cursor;
        }
        Target t = target(uri);
        if ("threads".equals(t.table)) {
            refreshThreads();
        }
        Cursor cursor = db().query(t.table, projection, and(t.where, selection), selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Target t = target(uri);
        ContentValues v = values == null ? new ContentValues() : new ContentValues(values);
        if ("sms".equals(t.table)) {
            if (t.box > 0 && !v.containsKey("type")) {
                v.put("type", t.box);
            }
            if (!v.containsKey("date")) {
                v.put("date", System.currentTimeMillis());
            }
            if (!v.containsKey("thread_id") || v.getAsLong("thread_id") == null || v.getAsLong("thread_id") <= 0) {
                v.put("thread_id", threadIdFor(Arrays.asList(v.getAsString("address"))));
            }
        } else if ("pdu".equals(t.table)) {
            if (t.box > 0 && !v.containsKey("msg_box")) {
                v.put("msg_box", t.box);
            }
            if (!v.containsKey("date")) {
                v.put("date", System.currentTimeMillis() / 1000L);
            }
        } else if ("part".equals(t.table)) {
            if (t.parentId >= 0) {
                v.put("mid", t.parentId);
            }
            // a part's data other than text lives in a file of the store's, named by _data, as Telephony keeps it
            if (!"text/plain".equals(v.getAsString("ct")) && !"application/smil".equals(v.getAsString("ct"))) {
                File file = new File(getContext().getDir("parts", Context.MODE_PRIVATE), "PART_" + System.nanoTime());
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    return null;
                }
                v.put("_data", file.getPath());
            }
        } else if ("addr".equals(t.table) && t.parentId >= 0) {
            v.put("msg_id", t.parentId);
        }
        long id = db().insert(t.table, null, v);
        if (id < 0) {
            return null;
        }
        notifyChange(uri);
        String base = "part".equals(t.table) ? "content://mms/part" : "addr".equals(t.table) ? uri.toString() : "content://" + uri.getAuthority();
        return ContentUris.withAppendedId(Uri.parse(base), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target t = target(uri);
        int count = db().update(t.table, values, and(t.where, selection), selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if ("threadID".equals(uri.getLastPathSegment())) {
            // thread ids are not cached here: nothing to drop
            return 0;
        }
        Target t = target(uri);
        if ("threads".equals(t.table)) {
            String threads = and(t.where == null ? null : t.where.replace("_id", "thread_id"), selection);
            int count = db().delete("sms", threads, selectionArgs) + db().delete("pdu", threads, selectionArgs);
            notifyChange(uri);
            return count;
        }
        int count = db().delete(t.table, and(t.where, selection), selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Every uri gives null here, unlike Android's SMS and MMS providers, which return a MIME
        // type for the uris they match.
        return null;
    }

    /** The file behind a part (content://mms/part/#), read and written by the app and the run. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> seg = uri.getPathSegments();
        if (!"mms".equals(uri.getAuthority()) || seg.size() != 2 || !"part".equals(seg.get(0))) {
            throw new FileNotFoundException("no file at " + uri);
        }
        try (Cursor c = db().query("part", new String[] {"_data"}, "_id=?", new String[] {seg.get(1)}, null, null, null)) {
            if (!c.moveToFirst() || c.getString(0) == null) {
                throw new FileNotFoundException("no file at " + uri);
            }
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
        getContext().getContentResolver().notifyChange(Uri.parse("content://mms-sms/"), null);
    }

    /** The thread of these recipients, made (with their canonical addresses) when there is none yet. */
    private long threadIdFor(List<String> recipients) {
        SQLiteDatabase db = db();
        StringBuilder ids = new StringBuilder();
        for (String address : recipients) {
            long id;
            try (Cursor c = db.query("canonical_addresses", new String[] {"_id"}, "address=?", new String[] {address}, null, null, null)) {
                if (c.moveToFirst()) {
                    id = c.getLong(0);
                } else {
                    ContentValues v = new ContentValues();
                    v.put("address", address);
                    id = db.insert("canonical_addresses", null, v);
                }
            }
            ids.append(ids.length() == 0 ? "" : " ").append(id);
        }
        try (Cursor c = db.query("threads", new String[] {"_id"}, "recipient_ids=?", new String[] {ids.toString()}, null, null, null)) {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        }
        ContentValues v = new ContentValues();
        v.put("recipient_ids", ids.toString());
        v.put("date", System.currentTimeMillis());
        return db.insert("threads", null, v);
    }

    /** Brings each thread's date, count, snippet and read state up to its messages, as Android's provider does. */
    private void refreshThreads() {
        // This runs only from query() on a threads uri, so thread rows can be out of date between
        // such queries. Only SMS rows set the date, snippet and read state here, and MMS rows
        // count only toward message_count. Android's database triggers instead update a thread as
        // either kind of message is written.
        db().execSQL("UPDATE threads SET"
                + " message_count=(SELECT COUNT(*) FROM sms WHERE thread_id=threads._id)"
                + "+(SELECT COUNT(*) FROM pdu WHERE thread_id=threads._id),"
                + " date=COALESCE((SELECT MAX(date) FROM sms WHERE thread_id=threads._id), date),"
                + " snippet=(SELECT body FROM sms WHERE thread_id=threads._id ORDER BY date DESC LIMIT 1),"
                + " read=(SELECT COUNT(*) FROM sms WHERE thread_id=threads._id AND read=0)=0");
    }
}
