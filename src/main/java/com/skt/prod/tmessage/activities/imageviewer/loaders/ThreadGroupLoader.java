/*
 * Builds the image viewer's per-conversation groups. loadItems calls queryThreadGroups, which
 * groups the app's messages by thread id and reservation address into ContactItem objects. filter
 * then matches each item's ids against image parts, with one grouped query in the MMS part table
 * and one in the app's own part table. resortItems reorders the loaded items by contact through a
 * ThreadGroupLoadTask. A request that arrives during a run triggers exactly one further run after
 * it.
 */
package com.skt.prod.tmessage.activities.imageviewer.loaders;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.skt.prod.comm.lib.util.LogFileManager;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.MmsUris;
import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.tmessage.activities.imageviewer.items.ContactItem;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.cache.ConversationCache;
import com.skt.prod.tmessage.contacts.ContactsCache;
import com.skt.prod.tmessage.contacts.MessageContactsDataModel;
import com.skt.prod.tmessage.database.DatabaseUris;
import com.skt.prod.tmessage.database.columns.TMessageDatabaseHelper;
import com.skt.prod.tmessage.database.dao.MessageDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class ThreadGroupLoader extends ImageGroupLoader {
    private static final Uri partUri = Uri.withAppendedPath(MmsUris.SmsUri, "part");
    private static final String excludedBoxSelection = String.format("%s NOT IN (%d, %d, %d)", "box", 11, 14, 15);
    private static final String[] midGroupColumns = new String[] { String.format("GROUP_CONCAT(%s||';'||%s,' ')", "_id", "mid") };
    /**
     * Columns 0 to 2 identify the group, column 3 counts its messages, and column 4 joins
     * '_id;external_id;seconds' entries with spaces.
     */
    private static final String[] threadColumns = new String[] { "thread_id", "address", "reservation_address", "COUNT(_id)",
            String.format("GROUP_CONCAT(%s||';'||%s||';'||(%s),' ')", "_id", "external_id", "timestamp/1000") };
    private static String emptyText = "";
    /**
     * Both flags are changed only by resortItems and by ThreadGroupLoadTask.onPostExecute.
     */
    boolean loading = false;
    /**
     * Set when resortItems is called during a run, so that onPostExecute starts one more run.
     */
    boolean reloadRequested = false;

    public ThreadGroupLoader() {
        startLoad();
    }

    @Override
    protected final int getState() {
        return MediaGroupType.THREAD;
    }

    /**
     * Starts a background re-sort unless one is already running, in which case it only records the
     * request. With no loaded items nothing happens.
     */
    public final void resortItems() {
        if (loading) {
            reloadRequested = true;
        } else if (allItems.isEmpty() == false) {
            loading = true;
            ThreadGroupLoadTask task = new ThreadGroupLoadTask(this);
            task.executeSerialOrParallel(false, null);
        }
    }

    /**
     * Builds two CASE expressions that map a part's mid to its owning item: positive ids map to
     * the item's thread id, negative ids to its addresses. Each expression becomes an extra column
     * in a query grouped by that value, so every row carries one item's '_id;mid' pairs, found
     * again through threadMap or reservationMap. Every input item is returned in input order,
     * whether or not parts were found.
     */
    @Override
    protected final ArrayList filter(List list) {
        ArrayList arrayList = null;
        if (TextValidator.isEmpty(list)) {
            arrayList = new ArrayList();
        } else {
            HashMap threadMap = new HashMap();
            HashMap reservationMap = new HashMap();
            // The last slot holds the current CASE expression. It is filled for the thread query
            // and then overwritten for the reservation query, and read back at index
            // midGroupColumns.length.
            String[] queryColumns = new String[1 + midGroupColumns.length];
            System.arraycopy(midGroupColumns, 0, queryColumns, 0, midGroupColumns.length);
            StringBuilder threadCaseBuilder = new StringBuilder();
            StringBuilder reservationCaseBuilder = new StringBuilder();
            threadCaseBuilder.append("CASE ");
            reservationCaseBuilder.append("CASE ");
            boolean hasThreadMatches = false;
            boolean hasReservationMatches = false;
            Iterator iterator = list.iterator();

            while (true) {
                if (iterator.hasNext() == false) {
                    // Parts whose mid matches no WHEN get 0 or '0', which the thread_id>0 and
                    // reservation_address!='0' selections then leave out.
                    threadCaseBuilder.append(" ELSE 0 END AS thread_id");
                    reservationCaseBuilder.append(" ELSE '0' END AS reservation_address");
                    queryColumns[midGroupColumns.length] = threadCaseBuilder.toString();
                    Cursor cursor;
                    // A query runs only when at least one item added a WHEN branch of its kind.
                    if (hasThreadMatches) {
                        // The selection's closing parenthesis is supplied by the query, so the GROUP BY is spliced in between.
                        cursor = MmsQueryHelper.query(partUri, queryColumns,
                                MessageDao.combineAnd("thread_id>0", "ct LIKE 'image/%'") + ") GROUP BY (thread_id", null, null);
                        if (cursor != null) {
                            try {
                                while (cursor.moveToNext()) {
                                    // The grouped thread id is read from the extra column. Rows
                                    // whose id is not in threadMap are ignored.
                                    ContactItem contactItem = (ContactItem) threadMap
                                            .get(Long.valueOf(cursor.getLong(midGroupColumns.length)));
                                    if (contactItem != null) {
                                        contactItem.addPairs(cursor.getString(0));
                                    }
                                }
                            } finally {
                                cursor.close();
                            }
                        }
                    }

                    if (hasReservationMatches) {
                        String selection = MessageDao.combineAnd("reservation_address!='0'", "ct LIKE 'image/%'");
                        queryColumns[midGroupColumns.length] = reservationCaseBuilder.toString();
                        if (TextValidator.isBlank(queryColumns[midGroupColumns.length]) == false) {
                            cursor = MmsQueryHelper.query(DatabaseUris.partUri, queryColumns,
                                    selection + ") GROUP BY (reservation_address", null, null);
                            if (cursor != null) {
                                try {
                                    while (cursor.moveToNext()) {
                                        ContactItem contactItem = (ContactItem) reservationMap
                                                .get(cursor.getString(midGroupColumns.length));
                                        if (contactItem != null) {
                                            contactItem.addNegativePairs(cursor.getString(0));
                                        }
                                    }
                                } finally {
                                    cursor.close();
                                }
                            }
                        }
                    }

                    // The whole input list is copied, so unlike MonthGroupLoader.fillMediaCounts
                    // no item is dropped here.
                    ArrayList filteredItems = new ArrayList();
                    Iterator sourceIterator = list.iterator();

                    while (sourceIterator.hasNext()) {
                        filteredItems.add((ContactItem) sourceIterator.next());
                    }

                    arrayList = filteredItems;
                    break;
                }

                ContactItem contactItem = (ContactItem) iterator.next();
                // Each item is cleared before this pass's queries add its pairs.
                contactItem.clear();
                if (contactItem.threadId > 0L) {
                    threadMap.put(Long.valueOf(contactItem.threadId), contactItem);
                    // An item with threadId 7 adds ' WHEN mid IN (<its positive ids>) THEN 7 ', so
                    // its image parts form the group whose thread_id is 7.
                    threadCaseBuilder.append(String.format(" WHEN %s IN (%s) THEN %d ", "mid", contactItem.positiveIds.toString(),
                            Long.valueOf(contactItem.threadId)));
                    hasThreadMatches = true;
                }

                if (TextValidator.isBlank(contactItem.negativeIds.toString()) == false) {
                    // The reservation lookup is keyed by addresses, so two items with equal
                    // addresses share one entry and the later item wins.
                    reservationMap.put(contactItem.addresses, contactItem);
                    // Quotes are doubled so the address stays a single SQL string literal.
                    reservationCaseBuilder.append(String.format(" WHEN %s IN (%s) THEN '%s' ", "mid", contactItem.negativeIds.toString(),
                            String.valueOf(contactItem.addresses).replace("'", "''")));
                    hasReservationMatches = true;
                }
            }
        }

        return arrayList;
    }

    @Override
    protected final ArrayList loadItems() {
        // Items leave loadItems already carrying their image pairs, because the grouping query and
        // the part matching run in one step.
        return this.filter(queryThreadGroups());
    }

    /**
     * Reads one row per thread id and reservation address. A negative thread id with a non-blank
     * reservation address marks reserved messages. If the conversation cache resolves that address
     * to a thread, the row merges into that thread's item as negative ids. Otherwise the row gets
     * a new item of its own. Every other row merges into its thread's item as positive ids. Items
     * appear in the result in the order they are first seen in the cursor.
     */
    private static ArrayList queryThreadGroups() {
        ArrayList arrayList = new ArrayList();
        SQLiteDatabase database = TMessageDatabaseHelper.getInstance().openDatabase(false);
        if (database == null) {
            return arrayList;
        }

        String selection = MessageDao.combineAnd(excludedBoxSelection, "message_type=1");
        Cursor cursor = database.query("messages", threadColumns, selection, null, "thread_id,reservation_address", null,
                "timestamp DESC, _id DESC");
        if (cursor != null) {
            try {
                HashMap keyedThreadItems = new HashMap();
                while (cursor.moveToNext()) {
                    ContactItem contactItem;
                    long threadId = cursor.getLong(0);
                    String addresses = cursor.getString(2);
                    // A row with a negative thread id and a blank address takes the else branch
                    // and is handled like a thread row.
                    if (threadId < 0L && TextValidator.isBlank(addresses) == false) {
                        long resolvedThreadId = ConversationCache.getInstance().getThreadIdFromAddresses(addresses, ",", false);
                        if (resolvedThreadId > 0L) {
                            contactItem = (ContactItem) keyedThreadItems.get("thread_" + resolvedThreadId);
                            if (contactItem == null) {
                                contactItem = new ContactItem();
                                contactItem.setThreadId(resolvedThreadId);
                                contactItem.setAddresses(cursor.getString(1));
                                keyedThreadItems.put("thread_" + contactItem.threadId, contactItem);
                                arrayList.add(contactItem);
                            }

                            contactItem.addToTotal(cursor.getInt(3));
                            contactItem.parseAndAddNegative(cursor.getString(4));
                        } else {
                            contactItem = new ContactItem();
                            contactItem.setThreadId(cursor.getLong(0));
                            contactItem.setAddresses(cursor.getString(1));
                            contactItem.addToTotal(cursor.getInt(3));
                            contactItem.parseAndAddNegative(cursor.getString(4));
                            // The 'thread_' and 'reservation_' prefixes keep the two kinds of key
                            // apart in one map. Only 'thread_' keys are ever looked up, so each
                            // unresolved reservation row makes a new item.
                            keyedThreadItems.put("reservation_" + contactItem.addresses, contactItem);
                            arrayList.add(contactItem);
                        }
                    } else {
                        contactItem = (ContactItem) keyedThreadItems.get("thread_" + threadId);
                        if (contactItem == null) {
                            contactItem = new ContactItem();
                            contactItem.setThreadId(threadId);
                            contactItem.setAddresses(cursor.getString(1));
                            keyedThreadItems.put("thread_" + contactItem.threadId, contactItem);
                            arrayList.add(contactItem);
                        }

                        contactItem.addToTotal(cursor.getInt(3));
                        contactItem.parseAndAddPositive(cursor.getString(4));
                    }
                }
            } finally {
                cursor.close();
            }
        }

        return arrayList;
    }

    /**
     * Splits the items into three buckets and joins them in order. First come items whose first
     * contact's address is the user's own number. Next come items whose contact has a positive
     * contact id, ranked by ContactRankComparator. Last come the rest, ordered by
     * ContactNameComparator. An empty list is returned as given, and a failed sort does not stop
     * the buckets being joined.
     */
    ArrayList sortByContact(ArrayList sourceItems) {
        ArrayList sortedItems = sourceItems;
        if (TextValidator.isEmpty(sortedItems) == false) {
            ArrayList selectedItems = new ArrayList();
            ArrayList ownContacts = new ArrayList();
            ArrayList acquaintances = new ArrayList();
            ArrayList others = new ArrayList();

            Iterator iterator = sourceItems.iterator();
            while (iterator.hasNext()) {
                ContactItem contactItem = (ContactItem) iterator.next();
                if (contactItem.getFirstContact() != null && AppUtils.isOwnPhoneNumber(contactItem.getFirstContact().getAddress())) {
                    ownContacts.add(contactItem);
                } else {
                    MessageContactsDataModel contactData = contactItem.getFirstContact();
                    boolean hasContactId = contactData != null && contactData.getContactId() > 0L;
                    if (hasContactId) {
                        acquaintances.add(contactItem);
                    } else {
                        others.add(contactItem);
                    }
                }
            }

            try {
                ContactsCache contactsCache = ContactsCache.getInstance();
                // Until the cache has loaded, an empty map is used. Every acquaintance then ranks
                // as Integer.MAX_VALUE and, since Collections.sort is stable, keeps its bucket
                // order.
                HashMap rankMap = contactsCache.loaded ? contactsCache.contactsById : new HashMap();
                if (rankMap != null && TextValidator.isEmpty(acquaintances) == false) {
                    try {
                        Collections.sort(acquaintances, new ContactRankComparator(this, rankMap));
                    } catch (Exception e) {
                        LogFileManager.syncLogs();
                    }
                }

                // A ranking failure is handled by the inner catch, so the remaining items are
                // still sorted by address. An error here or from the cache skips straight to the
                // joining step.
                Collections.sort(others, new ContactNameComparator(this));
            } catch (Exception e) {
            }

            selectedItems.addAll(ownContacts);
            selectedItems.addAll(acquaintances);
            selectedItems.addAll(others);
            sortedItems = selectedItems;
        }

        return sortedItems;
    }
}
