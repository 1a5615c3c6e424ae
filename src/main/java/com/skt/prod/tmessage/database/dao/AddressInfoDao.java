/*
 * Reads and writes the address_info table on the shared database from TMessageDatabaseHelper,
 * opened writable for changes and read-only for queries. Rows are split by range. Rows with
 * category_id below 10000 hold per-address company info that is replaced, looked up and deleted by
 * address. Rows from 10000 up to, but not including, 100000 are read back as a distinct address
 * list. Rows with company_id above 0 form a company set with its own list, map and bulk delete.
 * Exceptions inside the queries and writes are caught and turn into an empty, null, false or zero
 * result.
 */
package com.skt.prod.tmessage.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.skt.prod.comm.lib.util.LogFileManager;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.database.columns.TMessageDatabaseHelper;
import com.skt.prod.tmessage.database.model.CompanyDataModel;
import com.skt.prod.tmessage.model.CompanyModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public final class AddressInfoDao {

    /**
     * Fixed at false, so the static block leaves tag empty and none of the logging branches below
     * run.
     */
    private static final Boolean debug = false;
    private static String tag = "";

    static {
        if (debug) {
            tag = "AddressInfoDao";
        }
    }

    // save single company item
    public static void replaceAddressInfo(CompanyModel item) {
        SQLiteDatabase db = null;
        try {
            db = TMessageDatabaseHelper.getInstance().openDatabase(true);
            if (db != null) {
                // The delete of the old row and the insert of the new one are committed together
                // in this transaction.
                db.beginTransaction();

                String address = item.address;
                // A blank address skips the delete but still reaches the insert. Only rows below
                // category 10000 are removed, so higher-range rows for the same address stay.
                if ((db != null) && (!TextValidator.isBlank(address))) {
                    try {
                        db.delete("address_info", "address = ? AND category_id < 10000",
                                new String[]{address});
                    } catch (Exception e) {
                        if (debug) {
                            new StringBuilder("removeAddressInfoItemByAddress failed : ").append(e.toString());
                            LogFileManager.syncLogs();
                        }
                    }
                }

                // The delete and the insert each catch their own exception, so a failed step still
                // reaches setTransactionSuccessful and whatever did succeed is committed.
                try {
                    ContentValues values = item.toContentValues();
                    TMessageDatabaseHelper.removeId(values);

                    long newAddressId = db.insert("address_info", null, values);
                    // insert returns -1 on failure; item.id then keeps its previous value.
                    if (newAddressId != -1) {
                        item.id = newAddressId;
                    }
                } catch (Exception e) {
                    if (debug) {
                        new StringBuilder("addAddressInfoItem failed : ").append(e.toString());
                        LogFileManager.syncLogs();
                    }
                }

                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            if (debug) {
                LogFileManager.syncLogs();
            }
        } finally {
            TMessageDatabaseHelper.endTransactionQuietly(db);
        }
    }

    /**
     * Builds an address to model map from rows below category 10000. Duplicate addresses keep the
     * row read last. ConcurrentHashMap rejects a null key, so a row with a null address is
     * skipped.
     */
    public static ConcurrentHashMap<String, CompanyModel> loadAddressInfoMap() {
        Cursor cursor = null;
        ConcurrentHashMap<String, CompanyModel> map = new ConcurrentHashMap<String, CompanyModel>();
        try {
            final SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
            if (db != null) {
                cursor = db.query("address_info", null,
                        "category_id < ? ",
                        new String[]{Integer.toString(10000)}, null,
                        null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        CompanyModel newItem = new CompanyModel();
                        newItem.readFromCursor(cursor);
                        if (newItem.address != null) {
                            map.put(newItem.address, newItem);
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (debug) {
                LogFileManager.syncLogs();
            }
        } finally {
            TMessageDatabaseHelper.closeCursor(cursor);
        }

        // Returned even after a failure, holding whatever rows were read before it.
        return map;
    }

    /**
     * Returns the last matching row below category 10000, so with duplicate rows for one address
     * the one read last wins. It returns null when nothing matches, the database is unavailable or
     * the query fails. A null address is not matched as SQL NULL: Android rejects a null bind
     * argument, the exception is caught and null comes back.
     */
    public static CompanyModel findByAddress(String address) {
        Cursor cursor = null;
        CompanyModel model = null;
        try {
            final SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
            if (db != null) {
                String whereClause = "category_id < ? AND address = ?";
                String[] whereArgs = new String[]{
                        Integer.toString(10000), address};

                cursor = db.query("address_info", null, whereClause, whereArgs, null, null,
                        null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        model = new CompanyModel();
                        model.readFromCursor(cursor);
                    }
                }
            }
        } catch (Exception e) {
            if (debug) {
                LogFileManager.syncLogs();
            }
        } finally {
            TMessageDatabaseHelper.closeCursor(cursor);
        }
        return model;
    }

    /**
     * Inserts one row per address, each with the given categoryId, pubCaledarCategory as its name
     * and hasCategory set to 1. Nothing checks for addresses already stored. An empty list returns
     * false before the database is touched. Each element is cast to String, so a non-string
     * element throws, the transaction is never marked successful and false is returned.
     */
    public static boolean insertAddresses(int categoryId, String pubCaledarCategory, ArrayList addressList) {
        boolean result = false;
        if (TextValidator.isEmpty(addressList)) {
            return result;
        }

        SQLiteDatabase db = null;

        try {
            db = TMessageDatabaseHelper.getInstance().openDatabase(true);
            if (db != null) {
                db.beginTransaction();
                Iterator addressIt = addressList.iterator();
                while (addressIt.hasNext()) {
                    String address = (String) addressIt.next();
                    CompanyDataModel item = new CompanyDataModel();
                    item.categoryId = categoryId;
                    item.address = address;
                    item.name = pubCaledarCategory;
                    item.hasCategory = 1;
                    ContentValues values = item.toContentValues();
                    TMessageDatabaseHelper.removeId(values);
                    db.insert("address_info", null, values);
                }
                db.setTransactionSuccessful();
                // true only means the transaction was marked successful; a single insert that
                // returned -1 without throwing does not change it.
                result = true;
            }
        } catch (Exception e) {
            if (debug) {
                LogFileManager.syncLogs();
            }
        } finally {
            TMessageDatabaseHelper.endTransactionQuietly(db);
        }
        return result;
    }

    /**
     * Uses a DISTINCT query on the middle range: category_id 10000 is included and 100000 is not.
     * Each address appears once even when it sits under several categories in that range.
     */
    public static ArrayList getDistinctAddresses() {
        ArrayList distinctAddresses = new ArrayList();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
            if (db != null) {
                cursor = db.query(true, "address_info",
                        new String[]{"address"},
                        "category_id >= 10000 AND category_id < 100000",
                        null, null, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        distinctAddresses.add(cursor.getString(0));
                    }
                }
            }
        } catch (Exception e) {
            if (debug) {
                LogFileManager.syncLogs();
            }
        } finally {
            TMessageDatabaseHelper.closeCursor(cursor);
        }

        return distinctAddresses;
    }

    /**
     * Matches the exact category in any range and uses no transaction. openDatabase runs outside
     * the try, so only a failure of the delete itself is caught.
     */
    public static void deleteByCategory(long categoryId) {
        SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(true);
        if (db != null) {
            try {
                db.delete("address_info",
                        "category_id = ? ",
                        new String[]{String.valueOf(categoryId)});
            } catch (Exception e) {
                if (debug) {
                    LogFileManager.syncLogs();
                }
            }
        }

    }

    /**
     * Removes only rows below category 10000, with one delete per address inside a single
     * transaction. An exception part way, including from a null list or a non-string element,
     * leaves the transaction unmarked, so endTransaction rolls back the deletes already made.
     */
    public static void deleteAddresses(ArrayList addressList) {
        SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(true);
        if (db == null) {
            return;
        }
        db.beginTransaction();
        try {
            Iterator addressIt = addressList.iterator();
            while (addressIt.hasNext()) {
                String address = (String) addressIt.next();
                db.delete("address_info",
                        "category_id < 10000  AND address = ? ",
                        new String[]{address});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            if (debug) {
                LogFileManager.syncLogs();
            }
        } finally {
            db.endTransaction();
        }
    }

    /**
     * A plain query, not DISTINCT, so an address with several company rows is listed once per row.
     */
    public static ArrayList getCompanyAddresses() {
        ArrayList companyAddressList = new ArrayList();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
            if (db != null) {
                cursor = db.query("address_info",
                        new String[]{"address"},
                        "company_id > 0  ", null, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        companyAddressList.add(cursor.getString(0));
                    }
                }
            }
        } catch (Exception e) {
            if (debug) {
                LogFileManager.syncLogs();
            }
        } finally {
            TMessageDatabaseHelper.closeCursor(cursor);
        }

        return companyAddressList;
    }

    /**
     * Exact match in any range; the int is bound as its decimal string, so 10001 becomes "10001".
     */
    public static ArrayList getAddressesByCategory(int categoryId) {
        ArrayList addressList = new ArrayList();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
            if (db != null) {
                cursor = db.query("address_info",
                        new String[]{"address"},
                        "category_id = ? ",
                        new String[]{String.valueOf(categoryId)}, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        addressList.add(cursor.getString(0));
                    }
                }
            }
        } catch (Exception e) {
            if (debug) {
                LogFileManager.syncLogs();
            }
        } finally {
            TMessageDatabaseHelper.closeCursor(cursor);
        }
        return addressList;
    }

    /**
     * Returns the number of rows the delete removed, or 0 when the database is unavailable or the
     * delete throws.
     */
    public static int deleteCompanyAddresses() {
        int r = 0;
        try {
            SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(true);
            if (db != null) {
                r = db.delete("address_info",
                        "company_id > 0 ", null);
            }
        } catch (Exception e) {
            if (debug) {
                LogFileManager.syncLogs();
            }
        }

        return r;
    }

    /**
     * Uses the same company_id > 0 selection as getCompanyAddresses, keyed by address. Unlike
     * loadAddressInfoMap, a HashMap accepts a null address as a key. A later row for the same
     * address replaces the earlier one.
     */
    public static HashMap getCompanyAddressInfoMap() {
        Cursor cursor = null;
        HashMap<String, CompanyModel> map = new HashMap<>();

        try {
            SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
            if (db != null) {
                cursor = db.query("address_info", null,
                        "company_id > 0 ", null, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        CompanyModel newItem = new CompanyModel();
                        newItem.readFromCursor(cursor);
                        map.put(newItem.address, newItem);
                    }
                }
            }
        } catch (Exception e) {
            if (debug) {
                LogFileManager.syncLogs();
            }
        } finally {
            TMessageDatabaseHelper.closeCursor(cursor);
        }

        return map;
    }

}
