/*
 * Stand-in for the phone's call log (Android's CallLogProvider behind content://call_log/calls, CallLog.Calls),
 * which the Robolectric host does not have. The launcher registers it under the authority call_log, as Android
 * registers its provider. It keeps in SQLite the calls that a run or an app puts in with the provider's own insert
 * (_id, number, date, duration, type, name and the other columns of CallLog.Calls listed below), answers queries of
 * calls[/#] with the caller's projection, selection and order, and notifies CallLog.Calls.CONTENT_URI on every change.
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
import android.provider.CallLog;
import android.text.TextUtils;

public class CallLogStore extends ContentProvider {

    private static Helper helper;

    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "standin-calllog.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, presentation INTEGER DEFAULT 1,"
                    + " date INTEGER, duration INTEGER DEFAULT 0, type INTEGER, new INTEGER DEFAULT 1, name TEXT,"
                    + " numbertype INTEGER, numberlabel TEXT, countryiso TEXT, is_read INTEGER DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private SQLiteDatabase db() {
        synchronized (CallLogStore.class) {
            if (helper == null) {
                helper = new Helper(getContext().getApplicationContext());
            }
            return helper.getWritableDatabase();
        }
    }

    /** The row a uri names (calls/#), with the caller's selection. */
    private static String where(Uri uri, String selection) {
        String last = uri.getLastPathSegment();
        if (last == null || !TextUtils.isDigitsOnly(last)) {
            return selection;
        }
        String id = "_id=" + Long.parseLong(last);
        return TextUtils.isEmpty(selection) ? id : id + " AND (" + selection + ")";
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = db().query("calls", projection, where(uri, selection), selectionArgs, null, null,
                sortOrder != null ? sortOrder : CallLog.Calls.DEFAULT_SORT_ORDER);
        cursor.setNotificationUri(getContext().getContentResolver(), CallLog.Calls.CONTENT_URI);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues v = new ContentValues(values);
        if (!v.containsKey(CallLog.Calls.DATE)) {
            v.put(CallLog.Calls.DATE, System.currentTimeMillis());
        }
        long id = db().insert("calls", null, v);
        if (id < 0) {
            return null;
        }
        notifyChange();
        return ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db().update("calls", values, where(uri, selection), selectionArgs);
        if (count > 0) {
            notifyChange();
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db().delete("calls", where(uri, selection), selectionArgs);
        if (count > 0) {
            notifyChange();
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
