/*
 * Stand-in for the system sounds a phone ships in its media store (Android's Media provider, authority media),
 * which the Robolectric host does not have: RingtoneManager lists them from content://media/internal/audio/media.
 * It answers every query with the same three notification sounds, filling the asked columns (_id, title,
 * title_key); it stores nothing. Registered by the tests that show the notification-sound settings.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class SoundsStore extends ContentProvider {

    private static final String[] TITLES = {"Bell", "Chime", "Drop"};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : new String[] {"_id", "title", "title_key"};
        MatrixCursor cursor = new MatrixCursor(columns);
        if (!uri.getPathSegments().contains("internal")) {
            return cursor;
        }
        for (int i = 0; i < TITLES.length; i++) {
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                row[c] = "_id".equals(columns[c]) ? (Object) (i + 1) : "title_key".equals(columns[c]) ? TITLES[i].toLowerCase() : TITLES[i];
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "audio/ogg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
