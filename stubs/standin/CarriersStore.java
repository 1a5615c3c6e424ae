/*
 * Stand-in for the phone's APN list (Android's Telephony provider behind content://telephony/carriers,
 * Telephony.Carriers), which the Robolectric host does not have. The launcher registers it under the authority
 * telephony, as Android registers its provider, and puts in the SIM's MMS APN (AppLauncher.prepareHost()); a run puts
 * in other rows with the provider's own insert, as the phone's settings do. It keeps the rows in SQLite with the
 * columns of Telephony.Carriers that carry an APN (name, numeric, mcc, mnc, apn, type, mmsc, mmsproxy, mmsport,
 * proxy, port, current) and answers queries of carriers[/#] with the caller's projection, selection and order.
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
import android.provider.Telephony;
import android.text.TextUtils;

public class CarriersStore extends ContentProvider {

    private static Helper helper;

    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "standin-carriers.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE carriers (_id INTEGER PRIMARY KEY, name TEXT, numeric TEXT, mcc TEXT, mnc TEXT,"
                    + " apn TEXT, type TEXT, mmsc TEXT, mmsproxy TEXT, mmsport TEXT, proxy TEXT, port TEXT,"
                    + " current INTEGER)");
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
        synchronized (CarriersStore.class) {
            if (helper == null) {
                helper = new Helper(getContext().getApplicationContext());
            }
            return helper.getWritableDatabase();
        }
    }

    /** The row a uri names (carriers/#), with the caller's selection. */
    private static String where(Uri uri, String selection) {
        String last = uri.getLastPathSegment();
        if (last == null || !TextUtils.isDigitsOnly(last)) {
            return selection;
        }
        String id = "_id=" + Long.parseLong(last);
        return TextUtils.isEmpty(selection) ? id : id + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = db().query("carriers", projection, where(uri, selection), selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), Telephony.Carriers.CONTENT_URI);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db().insert("carriers", null, values);
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(Telephony.Carriers.CONTENT_URI, null);
        return ContentUris.withAppendedId(Telephony.Carriers.CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db().update("carriers", values, where(uri, selection), selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(Telephony.Carriers.CONTENT_URI, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db().delete("carriers", where(uri, selection), selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(Telephony.Carriers.CONTENT_URI, null);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
