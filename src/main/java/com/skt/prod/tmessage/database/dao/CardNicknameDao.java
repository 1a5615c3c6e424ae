/*
 * Saves and deletes card_plate_nickname rows identified by the pair of address and card number.
 * save first queries for that pair, then updates the matching rows when any exist or inserts a new
 * row otherwise. delete removes the rows for the pair. Both methods return false when the database
 * is null or a call throws.
 */
package com.skt.prod.tmessage.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.skt.prod.tmessage.database.columns.TMessageDatabaseHelper;
import com.skt.prod.tmessage.database.model.CardNicknameDataModel;

public final class CardNicknameDao {
    private static String EMPTY = "";
	
	/**
	 * Both methods bind model.address and then model.cardNumber, in that order, each converted
	 * with String.valueOf.
	 */
	private static final String WHERE_ADDRESS_CARDNUM = String.format(
        "%s =? AND %s =? ",
        "address",
        "cardnum"
    );

    public static boolean save(CardNicknameDataModel model) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = TMessageDatabaseHelper.getInstance().openDatabase(true);
            if (db != null) {
                cursor = db.query(
                    "card_plate_nickname",
                    null,
                    WHERE_ADDRESS_CARDNUM,
                    new String[]{
                        String.valueOf(model.address),
                        String.valueOf(model.cardNumber)
                    },
                    null, null, null
                );

                boolean result = false;
                // Whether rows exist decides between update and insert. Success means at least one
                // row was updated, or an insert that did not return -1.
                if (cursor != null && cursor.getCount() > 0) {

                    result = db.update(
                        "card_plate_nickname",
                        model.toContentValues(),
                        WHERE_ADDRESS_CARDNUM,
                        new String[]{
                            String.valueOf(model.address),
                            String.valueOf(model.cardNumber)
                        }
                    ) > 0;

                } else {
                    result = db.insert(
                        "card_plate_nickname",
                        null,
                        model.toContentValues()
                    ) >= 0; // -1 failure
                }
                return result;

            } else {
                return false;
            }
        } catch (Exception e) {
            // ignore
            return false;
        } finally {
            // The cursor is closed on every path, including the returns inside the try.
            TMessageDatabaseHelper.closeCursor(cursor);
        }
    }
    
    public static boolean delete(CardNicknameDataModel model) {
        boolean result = false;
        SQLiteDatabase db = null;

        try {
            db = TMessageDatabaseHelper.getInstance().openDatabase(true);
            if (db != null) {
                db.delete(
                    "card_plate_nickname",
                    WHERE_ADDRESS_CARDNUM,
                    new String[]{
                        String.valueOf(model.address),
                        String.valueOf(model.cardNumber)
                    }
                );
                // True once the delete call returns, whether or not any row matched.
                result = true;
            }
        } catch (Exception e) {
            // ignore
        }
        return result;
    }
}
