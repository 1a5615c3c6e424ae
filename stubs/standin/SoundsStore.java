/*
 * Stand-in for the phone's media store (Android's Media provider, authority media), which the Robolectric host does
 * not have. The launcher registers it as Android registers its provider. It keeps in SQLite one row per file, with
 * the columns of MediaStore that the app reads (_id, _data, mime_type, _size, _display_name, title, title_key,
 * bucket_id, bucket_display_name, date_added, date_modified, date_taken, orientation, width, height, duration and
 * the is_ringtone/is_notification/is_alarm/is_music flags), and answers content://media/{internal,external}/
 * {images,video,audio}/media[/#] with the caller's projection, selection and order (an empty cursor when nothing
 * matches; other media paths, such as the scanner's, have no rows). The phone ships three notification sounds in
 * its internal volume (Bell, Chime, Drop: ids 1-3, which RingtoneManager lists). A run, or another app, puts images
 * and videos in with the provider's own insert: with _data naming a file it has written, or without, in which case
 * the store names a file in the shared Pictures, Movies or Music folder (after _display_name) for the caller to
 * write through openOutputStream. Missing bucket, size, name and date columns are filled in from the file, and sizes
 * follow later writes, as the media scanner does. openFile opens the file behind a row.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SoundsStore extends ContentProvider {

    private static final String[] TITLES = {"Bell", "Chime", "Drop"};
    /** The media kinds of a path and their media_type values. */
    private static final List<String> KINDS = Arrays.asList("", "images", "audio", "video");
    private static final String[] FOLDERS = {"", Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_MUSIC,
            Environment.DIRECTORY_MOVIES};
    private static Helper helper;

    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "standin-media.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, volume_name TEXT, media_type INTEGER, _data TEXT,"
                    + " mime_type TEXT, _size INTEGER, _display_name TEXT, title TEXT, title_key TEXT, bucket_id INTEGER,"
                    + " bucket_display_name TEXT, date_added INTEGER, date_modified INTEGER, date_taken INTEGER,"
                    + " orientation INTEGER DEFAULT 0, width INTEGER, height INTEGER, duration INTEGER,"
                    + " is_ringtone INTEGER DEFAULT 0, is_notification INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0,"
                    + " is_music INTEGER DEFAULT 0)");
            for (String title : TITLES) {
                ContentValues sound = new ContentValues();
                sound.put("volume_name", "internal");
                sound.put("media_type", KINDS.indexOf("audio"));
                sound.put("_data", "/system/media/audio/notifications/" + title + ".ogg");
                sound.put("mime_type", "audio/ogg");
                sound.put("_display_name", title + ".ogg");
                sound.put("title", title);
                sound.put("title_key", title.toLowerCase());
                sound.put("is_notification", 1);
                db.insert("files", null, sound);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /** The rows a uri names: where and its arguments, or null for a path that holds no media rows. */
    private static final class Target {
        String volume;
        int kind;
        String where = "volume_name=? AND media_type=?";
        List<String> args = new ArrayList<>();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private SQLiteDatabase db() {
        synchronized (SoundsStore.class) {
            if (helper == null) {
                helper = new Helper(getContext().getApplicationContext());
            }
            return helper.getWritableDatabase();
        }
    }

    private static Target target(Uri uri, String selection, String[] selectionArgs) {
        List<String> seg = uri.getPathSegments();
        if (seg.size() < 3 || seg.size() > 4 || !"media".equals(seg.get(2)) || KINDS.indexOf(seg.get(1)) < 1
                || !("internal".equals(seg.get(0)) || "external".equals(seg.get(0)))) {
            return null;
        }
        Target t = new Target();
        t.volume = seg.get(0);
        t.kind = KINDS.indexOf(seg.get(1));
        t.args.add(t.volume);
        t.args.add(String.valueOf(t.kind));
        if (seg.size() == 4) {
            t.where += " AND _id=?";
            t.args.add(seg.get(3));
        }
        if (!TextUtils.isEmpty(selection)) {
            t.where += " AND (" + selection + ")";
            if (selectionArgs != null) {
                t.args.addAll(Arrays.asList(selectionArgs));
            }
        }
        return t;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Target t = target(uri, selection, selectionArgs);
        if (t == null) {
            return new MatrixCursor(projection != null ? projection : new String[0]);
        }
        rescan();
        Cursor cursor = db().query("files", projection, t.where, t.args.toArray(new String[0]), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /** Brings each row's _size and date_modified up to its file, as the media scanner does after a write. */
    private void rescan() {
        SQLiteDatabase db = db();
        try (Cursor c = db.query("files", new String[] {"_id", "_data", "_size"}, null, null, null, null, null)) {
            while (c.moveToNext()) {
                File file = new File(c.getString(1));
                if (file.exists() && file.length() != c.getLong(2)) {
                    ContentValues v = new ContentValues();
                    v.put("_size", file.length());
                    v.put("date_modified", file.lastModified() / 1000L);
                    db.update("files", v, "_id=?", new String[] {c.getString(0)});
                }
            }
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Target t = target(uri, null, null);
        if (t == null || uri.getPathSegments().size() != 3) {
            return null;
        }
        ContentValues v = values == null ? new ContentValues() : new ContentValues(values);
        long now = System.currentTimeMillis();
        if (v.getAsString("_data") == null) {
            String name = v.getAsString("_display_name") != null ? v.getAsString("_display_name") : "media_" + now;
            File folder = Environment.getExternalStoragePublicDirectory(FOLDERS[t.kind]);
            folder.mkdirs();
            File file = new File(folder, name);
            try {
                file.createNewFile();
            } catch (IOException e) {
                return null;
            }
            v.put("_data", file.getPath());
        }
        File file = new File(v.getAsString("_data"));
        File folder = file.getAbsoluteFile().getParentFile();
        v.put("volume_name", t.volume);
        v.put("media_type", t.kind);
        putIfAbsent(v, "_display_name", file.getName());
        putIfAbsent(v, "title", file.getName().replaceFirst("\\.[^.]*$", ""));
        putIfAbsent(v, "title_key", v.getAsString("title").toLowerCase());
        putIfAbsent(v, "_size", file.length());
        putIfAbsent(v, "bucket_id", folder.getPath().toLowerCase().hashCode());
        putIfAbsent(v, "bucket_display_name", folder.getName());
        putIfAbsent(v, "date_added", now / 1000L);
        putIfAbsent(v, "date_modified", (file.exists() ? file.lastModified() : now) / 1000L);
        putIfAbsent(v, "date_taken", now);
        long id = db().insert("files", null, v);
        if (id < 0) {
            return null;
        }
        Uri row = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    private static void putIfAbsent(ContentValues values, String column, Object value) {
        if (values.get(column) == null) {
            values.put(column, String.valueOf(value));
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target t = target(uri, selection, selectionArgs);
        if (t == null) {
            return 0;
        }
        int count = db().update("files", values, t.where, t.args.toArray(new String[0]));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target t = target(uri, selection, selectionArgs);
        if (t == null) {
            return 0;
        }
        int count = db().delete("files", t.where, t.args.toArray(new String[0]));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    /** The row's own type for a row, the kind's directory type for a collection. */
    @Override
    public String getType(Uri uri) {
        Target t = target(uri, null, null);
        if (t == null) {
            return null;
        }
        if (uri.getPathSegments().size() == 3) {
            return "vnd.android.cursor.dir/" + KINDS.get(t.kind).replaceFirst("s$", "");
        }
        try (Cursor c = db().query("files", new String[] {"mime_type"}, t.where, t.args.toArray(new String[0]), null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** The file behind a row (content://media/.../media/#). */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Target t = target(uri, null, null);
        if (t == null || uri.getPathSegments().size() != 4) {
            throw new FileNotFoundException("no file at " + uri);
        }
        try (Cursor c = db().query("files", new String[] {"_data"}, t.where, t.args.toArray(new String[0]), null, null, null)) {
            if (!c.moveToFirst()) {
                throw new FileNotFoundException("no file at " + uri);
            }
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }
}
