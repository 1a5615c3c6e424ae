/*
 * Builds the image viewer's month groups across all messages. loadItems runs one grouped query on
 * the app's messages table that gives, per month, the message count and the ids of normal and
 * box-13 messages. fillMediaCounts then resolves those ids to image parts and keeps only the
 * months that have any. filter delegates to fillMediaCounts, which ConversationMonthLoader also
 * calls, so both month loaders share this second step.
 */
package com.skt.prod.tmessage.activities.imageviewer.loaders;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.MmsUris;
import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.tmessage.activities.imageviewer.items.MonthItem;
import com.skt.prod.tmessage.database.DatabaseUris;
import com.skt.prod.tmessage.database.columns.TMessageDatabaseHelper;
import com.skt.prod.tmessage.database.dao.MessageDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class MonthGroupLoader extends ImageGroupLoader {
    private static final Uri partUri = Uri.withAppendedPath(MmsUris.SmsUri, "part");
    private static final String excludedBoxSelection = String.format("%s NOT IN (%d, %d, %d)", "box", 11, 14, 15);
    /**
     * Each row of this column joins the '_id;mid' pairs of one group's parts, separated by spaces.
     */
    private static final String[] midGroupColumns = new String[] { String.format("GROUP_CONCAT(%s||';'||%s,' ')", "_id", "mid") };
    /**
     * Column 0 is the 'YYYY MM' key. Column 1 joins '_id;external_id;seconds' entries for messages
     * outside box 13, column 2 does the same for box 13 only, and column 3 counts the month's
     * messages. Each CASE adds an empty string for messages of the other kind.
     */
    private static final String[] monthColumns = new String[] {
            "STRFTIME('%Y %m', DATE(timestamp/1000, 'unixepoch')) AS month",
            String.format("GROUP_CONCAT(CASE %s WHEN %d THEN '' ELSE %s||';'||%s||';'||(%s) END,' ')",
                    "box", 13, "_id", "external_id", "timestamp/1000"),
            String.format("GROUP_CONCAT(CASE %s WHEN %d THEN %s||';'||%s||';'||(%s) ELSE '' END,' ')",
                    "box", 13, "_id", "external_id", "timestamp/1000"),
            "COUNT(_id)" };
    private static String emptyText = "";

    @Override
    protected final int getState() {
        return MediaGroupType.MONTH;
    }

    @Override
    protected final ArrayList filter(List list) {
        return fillMediaCounts(list);
    }

    @Override
    protected final ArrayList loadItems() {
        ArrayList arrayList = new ArrayList();
        SQLiteDatabase database = TMessageDatabaseHelper.getInstance().openDatabase(false);
        if (database == null) {
            return arrayList;
        }

        String selection = MessageDao.combineAnd(excludedBoxSelection, "message_type=1");
        // Only message_type 1 rows outside the excluded boxes are grouped, one cursor row per
        // month.
        Cursor cursor = database.query("messages", monthColumns, selection, null, "month", null, "timestamp ASC, _id ASC");
        if (cursor != null) {
            try {
                HashMap monthMap = new HashMap();
                while (cursor.moveToNext()) {
                    String normalIds = cursor.getString(1);
                    String reservedIds = cursor.getString(2);
                    // A column that holds only separators, left by empty CASE results, is blank
                    // and is replaced by the empty string.
                    if (TextValidator.isBlank(normalIds)) {
                        normalIds = "";
                    }

                    if (TextValidator.isBlank(reservedIds)) {
                        reservedIds = "";
                    }

                    // A month with no ids of either kind adds no MonthItem.
                    if (normalIds.length() != 0 || reservedIds.length() != 0) {
                        // The month key has the form "YYYY MM".
                        String month = cursor.getString(0);
                        MonthItem monthItem = (MonthItem) monthMap.get(month);
                        if (monthItem == null) {
                            // The map keeps one MonthItem per key. A key that does not split into
                            // exactly a year and a month is skipped.
                            String[] parts = month.split(" ");
                            if (parts.length != 2) {
                                continue;
                            }

                            monthItem = new MonthItem();
                            // toIntOrZero turns a part that cannot be parsed into 0.
                            monthItem.setMonth(TextValidator.toIntOrZero(parts[1]));
                            monthItem.setYear(TextValidator.toIntOrZero(parts[0]));

                            monthMap.put(month, monthItem);
                            arrayList.add(monthItem);
                        }

                        monthItem.addToTotal(cursor.getInt(3));
                        // Normal ids feed the positive set and box-13 ids feed the negative set,
                        // which fillMediaCounts queries in different part tables.
                        monthItem.parseAndAddPositive(normalIds);
                        monthItem.parseAndAddNegative(reservedIds);
                    }
                }
            } finally {
                cursor.close();
            }
        }

        return arrayList;
    }

    /**
     * For each item, queries image parts whose mid is among its positive ids in the MMS part
     * table, and parts whose mid is among its negative ids in DatabaseUris.partUri. It adds the
     * returned '_id;mid' pairs and keeps only items whose itemIds are non-empty. This makes two
     * queries per item. An empty list yields a new empty list.
     */
    static ArrayList fillMediaCounts(List list) {
        ArrayList arrayList = null;
        if (TextValidator.isEmpty(list)) {
            arrayList = new ArrayList();
        } else {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                MonthItem monthItem = (MonthItem) iterator.next();
                // The item is cleared before the two queries below refill its pairs.
                monthItem.clear();

                String normalSelection = MessageDao.combineAnd("mid IN (" + monthItem.positiveIds.toString() + ")", "ct LIKE 'image/%'");
                // Grouping by mid gives one cursor row per message, each carrying that message's
                // image pairs.
                Cursor cursor = MmsQueryHelper.query(partUri, midGroupColumns, normalSelection + ") GROUP BY (mid", null, null);
                if (cursor != null) {
                    try {
                        while (cursor.moveToNext()) {
                            monthItem.addPairs(cursor.getString(0));
                        }
                    } finally {
                        cursor.close();
                    }
                }

                String reservedSelection = MessageDao.combineAnd("mid IN (" + monthItem.negativeIds.toString() + ")", "ct LIKE 'image/%'");
                // Reserved mids are looked up in the app's own part table, DatabaseUris.partUri,
                // and the others in the MMS part table, as getItemUri reads them back.
                cursor = MmsQueryHelper.query(DatabaseUris.partUri, midGroupColumns, reservedSelection + ") GROUP BY (mid", null, null);
                if (cursor != null) {
                    try {
                        while (cursor.moveToNext()) {
                            monthItem.addNegativePairs(cursor.getString(0));
                        }
                    } finally {
                        cursor.close();
                    }
                }
            }

            // Surviving months keep their input order.
            ArrayList filteredItems = new ArrayList();
            Iterator listIterator = list.iterator();

            while (listIterator.hasNext()) {
                MonthItem monthItem = (MonthItem) listIterator.next();
                if (monthItem.itemIds.size() > 0) {
                    filteredItems.add(monthItem);
                }
            }

            arrayList = filteredItems;
        }

        return arrayList;
    }
}
