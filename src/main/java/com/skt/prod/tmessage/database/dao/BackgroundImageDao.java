/*
 * Reads and writes the background_image table through static methods that each open the database
 * from TMessageDatabaseHelper, run one statement and swallow any exception, so callers get a
 * default (false, 0 or an empty list) instead of an error. Rows are keyed by bgupdate_id.
 * markDownloaded sets image_download_state to 1, isDownloaded reads it back, and deleteAll removes
 * the rows still at 0. findByCategory turns a category number into a key matched against
 * category_list and lists images newest revision first, with the image cached for that category
 * moved to the front.
 */
package com.skt.prod.tmessage.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.skt.prod.comm.lib.util.LogFileManager;
import com.skt.prod.comm.lib.util.StringUtil;
import com.skt.prod.tmessage.cache2.MessageCacheManager;
import com.skt.prod.tmessage.database.columns.TMessageDatabaseHelper;
import com.skt.prod.tmessage.database.model.BgUpdateDataModel;
import com.skt.prod.tmessage.model.BackgroundImage;

import java.util.ArrayList;

public final class BackgroundImageDao {
	private static String TAG = "";

	private static final Boolean DEBUG = false;
	static {
		// TAG gets a name only when DEBUG is true; with DEBUG false it stays empty and the catch
		// blocks below do nothing but swallow.
		if (DEBUG)
			TAG = "BackgroundImageDao";
	}
	
	/**
	 * Projection used by findByCategory; each resulting row is handed to
	 * BackgroundImage.fromCursor.
	 */
	private static final String[] COLUMNS = {
        "bgupdate_id",
        "thumb_url",
        "image_url",
        "image_download_state"
    };
	
	/**
	 * Selection on the row key; every caller binds a single id as its one argument.
	 */
	private static final String WHERE_ID = String.format("%s = ?",
        "bgupdate_id");
    
    private static final String WHERE_DOWNLOAD_STATE = String.format("%s = ? ",
        "image_download_state");
    
    private static final String SQL_MAX_REVISION = String.format(
        "SELECT MAX(%s) as max_revision FROM %s",
        "revision",
        "background_image"
    );
    
    public static void insert(BgUpdateDataModel model) {
        SQLiteDatabase db = null;
        try {
            db = TMessageDatabaseHelper.getInstance().openDatabase(true);
            if (db != null) {
                // The single insert runs in a transaction. setTransactionSuccessful is reached
                // only if everything before it returns normally, so an exception leaves the
                // transaction unmarked and the finally block ends it without committing.
                db.beginTransaction();
                db.insert(
                    "background_image",
                    null,
                    model.toContentValues()
                );
                db.setTransactionSuccessful();
            }

        } catch (Exception e) {
            if (DEBUG) LogFileManager.syncLogs();
        } finally {
            TMessageDatabaseHelper.endTransactionQuietly(db);
        }
    }
    
    public static void update(BgUpdateDataModel model) {
        final SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(true);
        try {
            // Writes all values from toContentValues onto the row whose bgupdate_id equals
            // model.bgUpdateId; when no row matches nothing is written and the zero count is
            // discarded.
            if (db != null) db.update(
                "background_image",
                model.toContentValues(),
                WHERE_ID,
                new String[]{String.valueOf(model.bgUpdateId)}
            );

        } catch (Exception e) {
            if (DEBUG) LogFileManager.syncLogs();
        }
    }
    
    public static void updateCategoryList(int bgUpdateId, String categoryList) {
        final SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(true);
        try {
            ContentValues values = new ContentValues();
            // Only category_list is written, so the row's other columns keep their values.
            values.put("category_list", categoryList);

            if (db != null) db.update(
                "background_image",
                values,
                WHERE_ID,
                new String[]{String.valueOf(bgUpdateId)}
            );

        } catch (Exception e) {
            if (DEBUG) LogFileManager.syncLogs();
        }
    }
    
    public static boolean exists(int bgUpdateId) {
        Cursor cursor = null;
        
        try {
            SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
            if (db != null) {
                cursor = db.query(
                    "background_image",
                    new String[]{"image_download_state"},
                    WHERE_ID,
                    new String[]{String.valueOf(bgUpdateId)},
                    null, null, null
                );
                if (cursor != null) {
                    // Presence is judged by the row count alone; the projected column is never
                    // read.
                    return cursor.getCount() > 0;
                }
            }

        } catch (Exception e) {
            if (DEBUG) LogFileManager.syncLogs();

        } finally {
            TMessageDatabaseHelper.closeCursor(cursor);
        }
        return false;
    }
    
    public static int deleteAll() {
        int rows = 0;

        final SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(true);
        try {
            // Deletes only rows whose image_download_state is 0, so rows marked by markDownloaded
            // stay. Returns the number removed, or 0 when the database is null or the delete
            // throws.
            if (db != null) rows = db.delete(
                "background_image",
                WHERE_DOWNLOAD_STATE,
                new String[]{"0"}
            );

        } catch (Exception e) {
            if (DEBUG) LogFileManager.syncLogs();
        }
        return rows;
    }
    
    public static ArrayList<BackgroundImage> findByCategory(
        final int category) {

        ArrayList<BackgroundImage> result = new ArrayList<BackgroundImage>();
        Cursor cursor = null;
        
        // Bg update id cached for this category; the image with this id is placed first in the
        // result.
        final int oldBgUpdateId = MessageCacheManager.getCategoryBgUpdateId(category);
        
        try {
            SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
            if (db != null) {

                String categoryKey = null;

                // Maps the category number to the text matched in category_list, for example 3
                // gives CARD and 1000 gives ALL. In the default branch -1 and any value from 10000
                // up give USER, and every other number leaves the key null.
                switch (category) {
                    case 1000:
                        categoryKey = "ALL";
                        break;
                    case 1006:
                        categoryKey = "SPAM";
                        break;
                    case 3:
                        categoryKey = "CARD";
                        break;
                    case 6:
                        categoryKey = "POST";
                        break;
                    case 4:
                        categoryKey = "SHOPPING";
                        break;
                    case 5:
                        categoryKey = "AUTH";
                        break;
                    default:
                        if (category == -1 || category >= 10000) {
                            categoryKey = "USER";
                        }
                        break;
                }

                // The clause is built from category_list and the key by
                // StringUtil.buildLikeClause. The query below passes no selection arguments, so
                // the clause must carry the key itself.
                String where = StringUtil.buildLikeClause(
                    "category_list",
                    new String[]{categoryKey},
                    true
                );
                
                // Rows come back highest revision first.
                cursor = db.query(
                    "background_image",
                    COLUMNS,
                    where, null, null, null,
                    "revision DESC"
                );
                
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            final BackgroundImage image = BackgroundImage.fromCursor(cursor);
                            // The cached image is inserted at index 0 and the others are appended.
                            // With rows at revisions 9, 7 and 5 and the cached id on revision 7,
                            // the list becomes 7, 9, 5. If no row has the cached id, the list
                            // stays in revision order.
                            if (image.bgUpdateId == oldBgUpdateId) {
                                result.add(0, image);
                                
                            } else {
                                result.add(image);
                            }
                                
                        } while (cursor.moveToNext());
                    }
                }

            }

        } catch (Exception e) {
            if (DEBUG) LogFileManager.syncLogs();

        } finally {
            TMessageDatabaseHelper.closeCursor(cursor);
        }
        return result;
    }
    
    public static void markDownloaded(int bgUpdateId) {
        final SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(true);
        try {
            if (db != null) {
                ContentValues values = new ContentValues();
                // 1 is the value isDownloaded tests for and the value deleteAll leaves in place.
                values.put("image_download_state", 1);
                
                db.update(
                    "background_image",
                    values,
                    WHERE_ID,
                    new String[]{String.valueOf(bgUpdateId)}
                );
            }

        } catch (Exception e) {
            if (DEBUG) LogFileManager.syncLogs();
        }
    }
    
    public static boolean isDownloaded(int bgUpdateId) {
        boolean result = false;
        Cursor cursor = null;
        
        try {
            SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
            if (db != null) {
                cursor = db.query(
                    "background_image",
                    new String[]{
                        "image_download_state"
                    },
                    WHERE_ID,
                    new String[]{String.valueOf(bgUpdateId)},
                    null, null, null
                );

                if (cursor != null && cursor.moveToFirst()) {
                    // Only the first matching row is read. The result is false when there is no
                    // row, when the state is anything other than 1, or when the query throws.
                    result = cursor.getInt(0) == 1;
                }
            }

        } catch (Exception e) {
            if (DEBUG) LogFileManager.syncLogs();

        } finally {
            TMessageDatabaseHelper.closeCursor(cursor);
        }

        return result;
    }
}
