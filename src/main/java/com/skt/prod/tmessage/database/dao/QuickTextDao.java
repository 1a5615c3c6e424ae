/*
 * Reads and edits quick_text rows, each an _id plus content text mapped to a MessageContent. After
 * each write that does not throw, the items field on the DataListManager instance is set to null.
 */
package com.skt.prod.tmessage.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.skt.prod.tmessage.business.DataListManager;
import com.skt.prod.tmessage.database.columns.TMessageDatabaseHelper;
import com.skt.prod.tmessage.database.model.MessageContent;

import java.util.ArrayList;

public final class QuickTextDao {
    private static String tag = "";

    /**
     * Rows come back highest _id first; if the database cannot be opened or a read fails, the list
     * holds whatever was read, possibly nothing.
     */
    public static ArrayList<MessageContent> getAllQuickTexts() {
        ArrayList<MessageContent> items = new ArrayList<MessageContent>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
            if (db != null) {
                String sortClause = "_id" + " DESC";
                cursor = db.query("quick_text", null, null, null, null, null, sortClause);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        MessageContent item = new MessageContent();
                        item.id = cursor.getLong(cursor.getColumnIndex("_id"));
                        item.content = cursor.getString(cursor.getColumnIndex("content"));
                        items.add(item);
                    }
                }
            }
        } catch (Exception ex) {
        } finally {
            TMessageDatabaseHelper.closeCursor(cursor);
        }

        return items;
    }

    public static boolean insertQuickText(MessageContent item) {
        try {
            SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(true);
            if (db != null) {
                // Columns come from item.toContentValues(); the returned row id is not checked, so
                // true only means the database was open and nothing threw.
                db.insert("quick_text", null, item.toContentValues());
                // Cleared only after the write call returns without throwing.
                DataListManager.getInstance().items = null;
                return true;
            }
        } catch (Exception ex) {
        }

        return false;
    }

    private static final String idWhereClause = String.format("%s =?", "_id");
    public static boolean updateQuickText(MessageContent item) {
        try {
            SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(true);
            if (db != null) {
                // Matches on item.id; true is returned even when no row has that id.
                db.update("quick_text", item.toContentValues(), idWhereClause, new String[] { String.valueOf(item.id)});
                DataListManager.getInstance().items = null;
                return true;
            }
        } catch (Exception ex) {
        }

        return false;
    }

    public static boolean deleteQuickText(long id) {
        try {
            SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(true);
            if (db != null) {
                // As with update, deleting zero rows still reports true.
                db.delete("quick_text", idWhereClause, new String[] { String.valueOf(id)});
                DataListManager.getInstance().items = null;
                return true;
            }
        } catch (Exception ex) {
        }

        return false;
    }
}
