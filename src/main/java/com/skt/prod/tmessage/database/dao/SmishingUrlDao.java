/*
 * Caches a risk level per URL in the smishing_url table, together with the time it was last
 * synced. getByUrls returns cached entries no older than fifteen minutes, and replaceAll swaps in
 * fresh entries for a batch of URLs. deleteInBackground prunes rows outside the same window on a
 * new thread. placeholders builds the "?,?,..." list that both SQL IN clauses bind their URLs to.
 */
package com.skt.prod.tmessage.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.skt.prod.comm.lib.util.StringUtil;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.database.columns.TMessageDatabaseHelper;
import com.skt.prod.tmessage.database.columns.UrlCacheColumns;
import com.skt.prod.tmessage.model.TypedText;

import java.util.ArrayList;

public final class SmishingUrlDao {
    private static String tag = "";

    /**
     * 900000 ms, the same window ExpiredUrlDeleter and PhoneNumberHistoryDao.isRecentlyUsed use.
     */
    private static final long _15MIN = 15 * 60 * 1000;

    /**
     * Returns null rather than an empty list for null or empty input, an unopened database, no
     * matching rows, or any exception, so callers must check for null.
     */
    public static ArrayList<TypedText> getByUrls(ArrayList<String> urls) {
        if (TextValidator.isEmpty(urls)) {
            return null;
        }

        ArrayList<TypedText> items = new ArrayList<TypedText>();
        Cursor cursor = null;

        try {
            SQLiteDatabase db = TMessageDatabaseHelper.getInstance()
                    .openDatabase(false);
            if (db == null) {
                return null;
            }
            long now = System.currentTimeMillis();
            // Example: now = 2,000,000 keeps last_sync_date between 1,100,000 and 2,000,000
            // inclusive, and two URLs give "(url IN (?,?))" with the URLs as bound arguments.
            String timeConstraint = "(last_sync_date <= " + now
                    + " AND last_sync_date >= "
                    + (now - _15MIN)
                    + ")";
            String urlConstraint = "(url IN ("
                    + placeholders(urls.size()) + "))";
            String selection = timeConstraint
                    + " AND " + urlConstraint;
            // Newest rows come first, so when a URL has several rows its latest sync precedes
            // older ones.
            cursor = db.query("smishing_url",
                    UrlCacheColumns.columns, selection, urls.toArray(new String[urls.size()]), null,
                    null, "last_sync_date DESC");
            if (cursor == null || cursor.getCount() <= 0) {
                return null;
            }

            int urlIndex = cursor
                    .getColumnIndex("url");
            int levelIndex = cursor
                    .getColumnIndex("level");
            int timeIndex = cursor
                    .getColumnIndex("last_sync_date");

            while (cursor.moveToNext()) {
                String url = cursor.getString(urlIndex);
                int level = cursor.getInt(levelIndex);
                long time = cursor.getLong(timeIndex);
                items.add(new TypedText(url, level, time));
            }
        } catch (Exception e) {
            return null;
        } finally {
            TMessageDatabaseHelper.closeCursor(cursor);
        }

        return items;
    }

    /**
     * Deletes every existing row for the incoming URLs, then inserts one row per item, so a URL
     * listed twice in items ends up with two rows; null or empty input does nothing.
     */
    public static void replaceAll(ArrayList<TypedText> items) {
        if (TextValidator.isEmpty(items)) {
            return;
        }

        SQLiteDatabase db = null;
        try {
            db = TMessageDatabaseHelper.getInstance().openDatabase(true);
            if (db != null) {
                ArrayList<String> urls = new ArrayList<String>();
                for (TypedText item : items) {
                    urls.add(item.text);
                }

                db.beginTransaction();
                // The delete and the inserts share the transaction, so a thrown exception leaves
                // the earlier rows for these URLs untouched.
                db.delete("smishing_url", "url IN (" + placeholders(urls.size()) + ")", urls.toArray(new String[urls.size()]));

                for (TypedText item : items) {
                    ContentValues values = new ContentValues();
                    values.put("url", item.text);
                    values.put("level", item.type);
                    values.put("last_sync_date", item.time);
                    db.insert("smishing_url", null, values);
                }

                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
        } finally {
            if (db != null) {
                TMessageDatabaseHelper.endTransactionQuietly(db);
            }
        }
    }

    public static void deleteInBackground() {
        // Each call starts its own thread and keeps no handle, so callers cannot wait for the
        // deletion to finish.
        new Thread(new ExpiredUrlDeleter()).start();
    }

    /**
     * Example: count 3 yields "?,?,?"; count 0 yields an empty string, which both callers avoid by
     * returning early on empty lists.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append('?');
        }
        return sb.toString();
    }
}
