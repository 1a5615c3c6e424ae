/*
 * Stand-in for the phone's contacts store (Android's Contacts provider behind ContactsContract, authority
 * com.android.contacts), which the Robolectric host does not have. The launcher and the tests register it as
 * Android registers its provider. It keeps what the run puts in it in one SQLite database: the data rows
 * (ContactsContract.Data columns, one row per phone number, e-mail, photo or group membership, with the
 * contact's display name beside each) and the groups. Paths: data[/phones|/emails][/#], contacts[/#] (one row per
 * contact), phone_lookup/<number>, groups[/#]; contacts/as_vcard/<lookup> opens the contact's vCard, made from its
 * rows as the provider makes it (name, phone numbers, e-mail addresses).
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Keeps contact data rows and groups in one SQLite database that db() opens on first use, and maps
 * each URI to a table, a filter and a grouping. Queries under contacts group data rows by
 * contact_id and show it as _id when a projection is given. Queries under phone_lookup compare
 * numbers with dashes and spaces removed. Paths ending in as_vcard build a vCard file from a
 * contact's rows.
 */
public class ContactsStore extends ContentProvider {

    private static SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        return true;
    }

    private SQLiteDatabase db() {
        synchronized (ContactsStore.class) {
            if (helper == null) {
                helper = new SQLiteOpenHelper(getContext().getApplicationContext(), "standin-contacts.db", null, 1) {
                    @Override
                    public void onCreate(SQLiteDatabase db) {
                        StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY,"
                                + " raw_contact_id INTEGER, contact_id INTEGER, mimetype TEXT, display_name TEXT,"
                                + " lookup TEXT, photo_id INTEGER, photo_uri TEXT, photo_thumb_uri TEXT,"
                                + " data_version INTEGER DEFAULT 0, starred INTEGER DEFAULT 0,"
                                + " times_contacted INTEGER DEFAULT 0, last_time_contacted INTEGER DEFAULT 0,"
                                + " in_visible_group INTEGER DEFAULT 1, has_phone_number INTEGER DEFAULT 0,"
                                + " is_primary INTEGER DEFAULT 0, is_super_primary INTEGER DEFAULT 0");
                        for (int i = 1; i <= 15; i++) {
                            data.append(", data").append(i).append(i == 15 ? " BLOB" : " TEXT");
                        }
                        db.execSQL(data.append(")").toString());
                        db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY, title TEXT, deleted INTEGER DEFAULT 0,"
                                + " account_type TEXT, account_name TEXT, group_visible INTEGER DEFAULT 1)");
                    }

                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    }
                };
            }
            return helper.getWritableDatabase();
        }
    }

    private static String and(String a, String b) {
        if (a == null) {
            return b;
        }
        return b == null ? a : "(" + a + ") AND (" + b + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> seg = uri.getPathSegments();
        String first = seg.isEmpty() ? "" : seg.get(0);
        String last = seg.isEmpty() ? "" : uri.getLastPathSegment();
        String table = "groups".equals(first) ? "groups" : "data";
        String where = null;
        String[] args = selectionArgs;
        if (seg.size() > 1 && last.matches("\\d+")) {
            where = ("contacts".equals(first) ? "contact_id=" : "_id=") + last;
        }
        if ("phones".equals(last) || "phones".equals(seg.size() > 1 ? seg.get(1) : "")) {
            where = and("mimetype='" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'", where);
        } else if ("emails".equals(last)) {
            where = and("mimetype='" + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "'", where);
        }
        String groupBy = null;
        if ("contacts".equals(first)) {
            groupBy = "contact_id";
            if (projection != null) {
                projection = projection.clone();
                for (int i = 0; i < projection.length; i++) {
                    if ("_id".equals(projection[i])) {
                        projection[i] = "contact_id AS _id";
                    }
                }
            }
        } else if ("phone_lookup".equals(first)) {
            // a lookup by number: the phone rows whose number matches, digits only
            where = "mimetype='" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'"
                    + " AND replace(replace(data1,'-',''),' ','')=replace(replace(?,'-',''),' ','')";
            // Only dashes and spaces are stripped, so a number with a country code or parentheses
            // does not match its local form here, unlike the phone's lookup, which matches numbers
            // more loosely; the caller's selection is also dropped.
            args = new String[] {last};
            selection = null;
            groupBy = "contact_id";
        }
        Cursor cursor = db().query(table, projection, and(where, selection), args, groupBy, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), ContactsContract.AUTHORITY_URI);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = "groups".equals(uri.getPathSegments().get(0)) ? "groups" : "data";
        long id = db().insert(table, null, values);
        getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = "groups".equals(uri.getPathSegments().get(0)) ? "groups" : "data";
        // Only the selection limits the rows: an id at the end of the URI is ignored, here and in
        // delete. The phone's provider, by contrast, holds a .../# URI to that one row.
        int count = db().update(table, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = "groups".equals(uri.getPathSegments().get(0)) ? "groups" : "data";
        int count = db().delete(table, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
        return count;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> seg = uri.getPathSegments();
        if (seg.size() != 3 || !"as_vcard".equals(seg.get(1))) {
            throw new FileNotFoundException(uri.toString());
        }
        StringBuilder card = new StringBuilder();
        try (Cursor rows = db().query("data", new String[] {"display_name", "mimetype", "data1"}, "lookup=?",
                new String[] {seg.get(2)}, null, null, "_id")) {
            while (rows.moveToNext()) {
                if (card.length() == 0) {
                    card.append("BEGIN:VCARD\r\nVERSION:2.1\r\nN:;").append(rows.getString(0)).append(";;;\r\nFN:")
                            .append(rows.getString(0)).append("\r\n");
                }
                if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(rows.getString(1))) {
                    card.append("TEL;CELL:").append(rows.getString(2)).append("\r\n");
                } else if (ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(rows.getString(1))) {
                    card.append("EMAIL;HOME:").append(rows.getString(2)).append("\r\n");
                }
            }
        }
        if (card.length() == 0) {
            throw new FileNotFoundException(uri.toString());
        }
        byte[] bytes = card.append("END:VCARD\r\n").toString().getBytes(StandardCharsets.UTF_8);
        try {
            File file = File.createTempFile("vcard", ".vcf", getContext().getCacheDir());
            Files.write(file.toPath(), bytes);
            return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0,
                    bytes.length);
        } catch (IOException e) {
            throw new FileNotFoundException(e.toString());
        }
    }

    @Override
    public String getType(Uri uri) {
        // Always null in this stub, unlike the phone's provider, which gives each URI its MIME
        // type.
        return null;
    }
}
