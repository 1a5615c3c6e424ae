/*
 * Maintains the canonical_address table of recipient addresses. getAll loads every row into
 * CanonicalAddressDataModel objects, and the write methods address rows by _id, taken from each
 * model's recipientId. The multi-statement writes (replaceAll, replace, replaceSome, updateAll)
 * run inside one transaction and call setTransactionSuccessful only after their last statement. An
 * exception thrown partway therefore leaves the transaction unmarked, and its changes roll back
 * when it ends. update and clearAll run a single statement without a transaction.
 */
package com.skt.prod.tmessage.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;

import com.skt.prod.comm.lib.util.StringUtil;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.database.columns.TMessageDatabaseHelper;
import com.skt.prod.tmessage.database.model.CanonicalAddressCursorIndices;
import com.skt.prod.tmessage.database.model.CanonicalAddressDataModel;

import java.util.ArrayList;

/**
 * Static access to the canonical_address table, keyed by _id (recipientId). Errors are swallowed.
 * A locked database ends an open transaction and returns.
 */
public final class CanonicalAddressDao {
    private static String EMPTY = "";
	
	private static final String WHERE_SPAM = String.format(
        "%s = 1",
        "spam"
    );
    private static final String WHERE_ADDRESS = String.format(
        "%s =?",
        "address"
    );
    private static final String WHERE_ID = String.format(
        "%s =?",
        "_id"
    );

    public static ArrayList<CanonicalAddressDataModel> getAll() {
        ArrayList<CanonicalAddressDataModel> result = new ArrayList<CanonicalAddressDataModel>();
        
        Cursor cursor = null;
        
        try {
            SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
            if (db != null) {
                // A null projection and null selection return every column of every row.
                cursor = db.query(
                    "canonical_address",
                    null, null, null, null, null, null
                );

                if (cursor != null) {
                    // Column positions are looked up once from the cursor before the loop and
                    // reused for each row.
                    final CanonicalAddressCursorIndices indices = new CanonicalAddressCursorIndices(cursor);

                    // moveToNext starts from the position before the first row, so the loop visits
                    // each row once. If a read throws partway, the rows added so far are still
                    // returned.
                    while(cursor.moveToNext()) {
                        final CanonicalAddressDataModel model = new CanonicalAddressDataModel();

                        model.recipientId = cursor.getLong(indices.idIndex);
                        model.setRawAddress(cursor.getString(indices.addressIndex));
                        model.normalizedAddress = cursor.getString(indices.normalizedAddressIndex);
                        model.contactId = cursor.getLong(indices.contactIdIndex);
                        model.companyId = cursor.getLong(indices.companyIdIndex);

                        model.spam = cursor.getInt(indices.spamIndex);

                        result.add(model);
                    }
                }
            }
        } catch (Exception e) {
            // ignore

        } finally {
            TMessageDatabaseHelper.closeCursor(cursor);
        }
        return result;
    }
    
    public static void replaceAll(ArrayList<CanonicalAddressDataModel> models) {
        SQLiteDatabase db = null;
        // An empty models list writes nothing, so the table keeps its current rows instead of
        // being emptied.
        if (!TextValidator.isEmpty(models)) {
            try {

                db = TMessageDatabaseHelper.getInstance().openDatabase(true);
                if (db != null) {
                    // The delete of every row and the inserts share one transaction. An exception
                    // anywhere therefore leaves the old rows in place, instead of leaving an empty
                    // or half-filled table.
                    db.beginTransaction();
                    // delete all
                    db.delete(
                        "canonical_address",
                        null,
                        null
                    );

                    for (CanonicalAddressDataModel m : models) {
                        db.insert(
                            "canonical_address",
                            null,
                            m.toContentValues()
                        );
                    }
                    db.setTransactionSuccessful();
                }

            } catch (SQLiteDatabaseLockedException e) {
                // ends the transaction and returns
                TMessageDatabaseHelper.endTransactionQuietly(db);
                // Returning here skips the endTransaction call after the try, so the transaction
                // is not ended a second time.
                return;
            } catch (Exception e) {
                // ignore
            } catch (Throwable e) {
                if (db != null) {
                    db.endTransaction();
                }
                // Anything that is not an Exception, such as an Error, is rethrown after the
                // transaction is ended.
                throw e;
            }
            // Reached after success or after a swallowed Exception. In the second case the
            // transaction was never marked successful, so ending it discards the delete and the
            // inserts.
            if (db != null) {
                db.endTransaction();
            }
        }
    }
    
    public static void replace(CanonicalAddressDataModel model) {
        SQLiteDatabase db = null;
        try {
            db = TMessageDatabaseHelper.getInstance().openDatabase(true);

            if (db != null) {
                // Deleting by _id and then inserting replaces the whole row, and creates it when
                // none existed.
                db.beginTransaction();
                // delete current
                db.delete(
                    "canonical_address",
                    WHERE_ID,
                    new String[]{String.valueOf(model.recipientId)}
                );

                db.insert(
                    "canonical_address",
                    null,
                    model.toContentValues()
                );
                db.setTransactionSuccessful();
            }

        } catch(SQLiteDatabaseLockedException e) {
            // ends the transaction and returns
            TMessageDatabaseHelper.endTransactionQuietly(db);
            return;
        } catch (Exception e) {
            // ignore
        } catch (Throwable e) {
            if (db != null) {
                db.endTransaction();
            }
            throw e;
        }
        if (db != null) {
            db.endTransaction();
        }
    }
    
    public static int replaceSome(
        ArrayList<CanonicalAddressDataModel> newValues, ArrayList<String> keepList) {
        
        int successCount = 0;
        
        // Returns -1 only when both lists are empty. Otherwise it returns the number of inserts
        // that gave a row id above 0.
        if(TextValidator.isEmpty(newValues) && TextValidator.isEmpty(keepList) ) {
            return -1;
        }
        
        // Builds an IN list over _id from keepList, joined with commas by StringUtil.joinQuoted.
        // The values go into the SQL text rather than being bound as arguments.
        final String whereQuery = String.format(
            " %s IN (%s) ",
            "_id",
            StringUtil.joinQuoted(keepList, ",")
        );

        SQLiteDatabase db = null;
        try {
            db = TMessageDatabaseHelper.getInstance().openDatabase(true);
            if (db != null) {
                
                db.beginTransaction();
                // Rows whose _id appears in keepList are deleted before the inserts; with an empty
                // keepList nothing is deleted.
                if (!TextValidator.isEmpty(keepList)) {
                    // delete current in the db
                    db.delete(
                        "canonical_address",
                        whereQuery,
                        null
                    );
                }

                // insert
                for (CanonicalAddressDataModel m : newValues) {
                    long rowId = db.insert(
                        "canonical_address",
                        null,
                        m.toContentValues()
                    );
                    // insert returns -1 on failure, and that result is not counted.
                    if (rowId > 0)
                        successCount++;
                }
                
                db.setTransactionSuccessful();
            }

        }  catch(SQLiteDatabaseLockedException e) {
            // ends the transaction and returns
            TMessageDatabaseHelper.endTransactionQuietly(db);
            // Returns the count reached before the lock, although setTransactionSuccessful was
            // never called for these inserts.
            return successCount;
        } catch (Exception e) {
            // ignore
        } catch (Throwable e) {
            if (db != null) {
                db.endTransaction();
            }
            throw e;
        }
        if (db != null) {
            db.endTransaction();
        }
        return successCount;
    }
    
    public static boolean update(CanonicalAddressDataModel model) {
        SQLiteDatabase db = null;
        boolean result = false;
        try {
            db = TMessageDatabaseHelper.getInstance().openDatabase(true);
            if (db != null) {

                // True only when at least one row with the model's recipientId was changed.
                result = db.update(
                    "canonical_address",
                    model.toContentValues(), 
                    WHERE_ID, 
                    new String[]{String.valueOf(model.recipientId)}
                ) > 0;
            }

        } catch(Exception e){
            // ignore
        }
        return result;
    }
    
    public static boolean updateAll(ArrayList<CanonicalAddressDataModel> models) {
        SQLiteDatabase db = null;
        
        db = TMessageDatabaseHelper.getInstance().openDatabase(true);

        if (db != null) {
            try {
                db.beginTransaction();

                // Per-row update counts are ignored, so an id that has no row does not make the
                // result false.
                for (CanonicalAddressDataModel m : models) {
                    db.update(
                        "canonical_address",
                        m.toContentValues(),
                        WHERE_ID,
                        new String[]{String.valueOf(m.recipientId)}
                    );
                }
                db.setTransactionSuccessful();

            } catch (Exception e) {
                // ignore
                return false;
            } finally {
                if (db != null) {
                    db.endTransaction();
                }
            }
        }
        // True both when the updates committed and when the database was null. The result is false
        // only when something threw, including a null models list.
        return true;
    }
    
    public static boolean clearAll() {
        SQLiteDatabase db = null;
        boolean result = false;
        try {
            db = TMessageDatabaseHelper.getInstance().openDatabase(true);
            if (db != null) {
                db.delete("canonical_address", null, null);
                // True once the delete runs without throwing, even if the table was already empty.
                result = true;
            }

        } catch(Exception e){
            // ignore
        }
        return result;
    }
}
