/*
 * Stores and reads message filter patterns in two tables: pattern holds each pattern's matching
 * rules, and pattern_mapping links pattern ids to company and category ids. replaceAll rebuilds
 * both tables in one transaction. The read methods select pattern rows whose pattern_id appears in
 * pattern_mapping for a given company or category, and turn each row into a FilterPattern through
 * readFromCursor. Reads catch every exception and return what they gathered so far.
 */
package com.skt.prod.tmessage.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.skt.prod.comm.lib.util.LogFileManager;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.database.columns.TMessageDatabaseHelper;
import com.skt.prod.tmessage.database.model.PatternInfo;
import com.skt.prod.tmessage.model.FilterPattern;

import java.util.ArrayList;

public final class PatternDao {
    /**
     * While this is false, tag stays empty and the if (debug) blocks do not run.
     */
    private static final Boolean debug = false;

    private static String tag = "";

    static {
        if (debug) {
            tag = "PatternDao";
        }
    }

    /**
     * Returns the row id of the last insert, 0 when both lists are empty, or -1 when an insert
     * fails or an exception is thrown; a table is cleared and refilled only when its own list is
     * non-empty.
     */
    public static long replaceAll(ArrayList<FilterPattern> sortPattern, ArrayList<PatternInfo> patternMapping) {
        long result = 0;
        SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(true);
        try {
            if (db != null) {
                // Clearing and refilling share this transaction, so a failed insert leaves the old
                // rows in place instead of a half-filled table.
                db.beginTransaction();
                if (!TextValidator.isEmpty(sortPattern)) {
                    db.delete("pattern", null, null);
                    for (FilterPattern item : sortPattern) {
                        ContentValues values = new ContentValues();
                        values.put("pattern_id", item.patternId);
                        values.put("pattern_set", item.patternSet);
                        values.put("matching_type", item.matchingType);
                        values.put("pattern_regexp", item.patternRegexp);
                        values.put("precond_cd", item.precondCd);
                        values.put("precond_reg_exp", item.precondRegExp);
                        values.put("extra_info", item.extraInfo);
                        TMessageDatabaseHelper.removeId(values);

                        result = db.insert("pattern", null, values);
                        // insert returns -1 on failure; breaking here keeps result negative, which
                        // skips the mapping stage and the commit mark below.
                        if (result < 0) {
                            if (debug) {
                                LogFileManager.closeLogs();
                            }
                            break;
                        }
                    }
                }

                // Runs only if the pattern stage did not fail; with an empty sortPattern, result
                // is still 0, so mappings are still rebuilt.
                if (result >= 0 && !TextValidator.isEmpty(patternMapping)) {
                    db.delete("pattern_mapping", null, null);
                    for (PatternInfo item : patternMapping) {
                        ContentValues values = new ContentValues();
                        values.put("pattern_id", item.patternId);
                        values.put("company_id", item.companyId);
                        values.put("category_id", item.categoryId);
                        TMessageDatabaseHelper.removeId(values);

                        result = db.insert("pattern_mapping", null, values);
                        if (result < 0) {
                            if (debug) {
                                LogFileManager.closeLogs();
                            }
                            break;
                        }
                    }
                }

                // Only a non-negative result marks the transaction successful; otherwise ending it
                // discards the deletes and any inserts already made.
                if (result >=0) {
                    db.setTransactionSuccessful();
                }
            }
        } catch (Exception e) {
            if (debug) {
                LogFileManager.syncLogs();
            }
            result = -1;
        } finally {
            TMessageDatabaseHelper.endTransactionQuietly(db);
        }

        return result;
    }

    /**
     * Together these build "SELECT * FROM pattern WHERE pattern_id IN ( SELECT pattern_id FROM
     * pattern_mapping WHERE company_id =? )" or the same query on category_id; the category form
     * ends in a space so a further condition can be appended.
     */
    private static final String selectPrefix = String.format("SELECT * FROM %s WHERE %s IN ", "pattern", "pattern_id");
    private static final String companySubquery = String.format("( SELECT %s FROM %s WHERE %s =? )", "pattern_id", "pattern_mapping", "company_id");
    private static final String categorySubquery = String.format("(SELECT %s FROM %s WHERE %s =? ) ", "pattern_id", "pattern_mapping", "category_id");

    /**
     * Returns every pattern mapped to companyId with no matching_type filter; if the database
     * cannot be opened or a read throws, the list holds the rows collected so far, possibly none.
     */
    public static ArrayList<FilterPattern> getAllPatternsByCompanyId(long companyId) {
        ArrayList<FilterPattern> items = new ArrayList<FilterPattern>();
        Cursor cursor = null;

        try {
            SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
            if (db != null) {
                cursor = db.rawQuery(selectPrefix + companySubquery, new String[] { String.valueOf(companyId) });

                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        FilterPattern item = new FilterPattern();
                        item.readFromCursor(cursor);
                        items.add(item);
                    }
                }
            }
        } catch (Exception e) {
            if (debug) {
                new StringBuilder("getAllPatternsByCompanyId failed : ").append(e.toString());
                LogFileManager.syncLogs();
            }
        } finally {
            // Runs on every path, so the cursor is released even after an exception while rows
            // were being read.
            TMessageDatabaseHelper.closeCursor(cursor);
        }

        return items;
    }

    /**
     * The id is matched against pattern_mapping.category_id, and type 0 applies no matching_type
     * filter.
     */
    public static ArrayList<FilterPattern> getPatternsByCompanyId(long pattersId) {
        return getPatternsByCompanyIdAndType(pattersId, 0);
    }

    /**
     * Example: type 2 appends " and (matching_type == 2 ) " after the category subquery, while 0
     * or a negative type leaves the query unchanged; only the category id is passed as a bound ?
     * argument.
     */
    public static ArrayList<FilterPattern> getPatternsByCompanyIdAndType (long patternsId, long type) {
        String sql = selectPrefix + categorySubquery;
        if (type > 0) {
            sql += (" and " + "(matching_type == " + type + " ) ");
        }
        ArrayList<FilterPattern> items = new ArrayList<FilterPattern>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
            if (db != null) {
                cursor = db.rawQuery(sql, new String[]{String.valueOf(patternsId)});

                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        FilterPattern item = new FilterPattern();
                        item.readFromCursor(cursor);
                        items.add(item);
                    }
                }
            }
        } catch (Exception ex) {
            if (debug) {
                new StringBuilder("get all YorumPlusSenderModel failed : ").append(ex.toString());
                LogFileManager.syncLogs();
            }
        } finally {
            TMessageDatabaseHelper.closeCursor(cursor);
        }

        return items;
    }

    private static final String selectByPatternIdQuery = String.format("SELECT * FROM %s WHERE %s = ?  ", "pattern", "pattern_id");
    /**
     * Never returns null: when no row matches, the database cannot be opened or the query throws,
     * the caller gets a FilterPattern that readFromCursor never filled.
     */
    public static FilterPattern getPatternByPatternId (long patternId) {
        FilterPattern item = new FilterPattern();
        Cursor cursor = null;
        try {
            // open database and run query to get the cursor
            SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
            if (db != null) {
                cursor = db.rawQuery(selectByPatternIdQuery, new String[] { String.valueOf(patternId) });
                // Only the first matching row is read.
                if (cursor != null && cursor.moveToNext()) {
                    item.readFromCursor(cursor);
                }
            }
        } catch (Exception ex) {
            if (debug) {
                new StringBuilder("getAllPatternsByPatternId failed : ").append(ex.toString());
                LogFileManager.syncLogs();
            }
        } finally {
            TMessageDatabaseHelper.closeCursor(cursor);
        }

        return item;
    }
}
