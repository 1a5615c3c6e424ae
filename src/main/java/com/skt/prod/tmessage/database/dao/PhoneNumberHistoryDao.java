/*
 * Keeps a phone_number_history table of addresses with the time each was last saved. saveAll
 * upserts a batch of numbers in one transaction, using hasAddress to choose between update and
 * insert. isRecentlyUsed reads the stored time back to test whether a number was saved within the
 * last fifteen minutes.
 */
package com.skt.prod.tmessage.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.database.columns.TMessageDatabaseHelper;

import java.util.ArrayList;

public final class PhoneNumberHistoryDao {
    private static String tag = "";

    /**
     * Returns false for a null or empty list, when the database cannot be opened, or on any
     * exception; otherwise true, even if some blank entries were skipped.
     */
    public static boolean saveAll(ArrayList<String> phones) {
        if (TextValidator.isEmpty(phones)) {
            return false;
        }

        SQLiteDatabase db = null;

        try {
            db = TMessageDatabaseHelper.getInstance().openDatabase(true);
            if (db != null) {
                db.beginTransaction();
                for (String phone : phones) {
                    if (TextValidator.isNotEmpty(phone)) {
                        ContentValues values = new ContentValues();
                        values.put("address", phone);
                        // Each number takes its own current time, so entries in one batch can
                        // differ by a few milliseconds.
                        values.put("timestamp", System.currentTimeMillis());

                        // hasAddress runs a separate read through openDatabase(false) while this
                        // write transaction is open; an existing row is rewritten in place instead
                        // of a new row being added for the same address.
                        if (hasAddress(phone)) {
                            db.update("phone_number_history", values, addressWhereClause, new String[] { phone });
                        } else {
                            db.insert("phone_number_history", null, values);
                        }
                    }
                }

                db.setTransactionSuccessful();
                return true;
            }
        } catch (Exception ex) {
        } finally {
            TMessageDatabaseHelper.endTransactionQuietly(db);
        }

        return false;
    }

    /**
     * Shared by the update in saveAll and both lookups, always bound to a single address argument.
     */
    private static final String addressWhereClause = String.format("%s =?", "address");
    /**
     * 이미 저장된 전화번호인지 확인
     */
    private static boolean hasAddress(String address) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
            if (db != null) {
                cursor = db.query("phone_number_history", null, addressWhereClause, new String[] { address }, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
        } finally {
            TMessageDatabaseHelper.closeCursor(cursor);
        }

        return false;
    }

    public static boolean isRecentlyUsed(String address) {
        // 최근 900000 밀리초 이내에 저장된 이력이 있는 번호인 경우 True
        Cursor cursor = null;
        try {
            SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
            if (db != null) {
                cursor = db.query("phone_number_history", null, addressWhereClause, new String[] { address }, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int dateIndex = cursor.getColumnIndex("timestamp");
                        long timestamp = cursor.getLong(dateIndex);
                        // Example: with now at 1,000,000,000 ms, the stored timestamp must exceed
                        // 999,100,000; a timestamp in the future also counts as recent, and only
                        // the first matching row is checked.
                        if (timestamp > System.currentTimeMillis() - 900000l) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception ex) {
        } finally {
            TMessageDatabaseHelper.closeCursor(cursor);
        }

        return false;
    }
}
