package com.skt.prod.oma.oem.spam;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.MessageStore;
import com.skt.prod.oma.ThreadIdHelper;
import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.tmessage.attachment.MmsPartUtils;
import com.skt.prod.tmessage.cache.ConversationCache;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.database.model.MessageModel;
import com.skt.prod.tmessage.model.ChatMessage;
import com.skt.prod.tmessage.model.NameEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SpamMessageProvider extends MessageDataSource implements SharedPreferences.OnSharedPreferenceChangeListener {
    private static String cachedValue = "";
    /**
     * Base smsUri with the query parameters simple=true and name=true; getSimpleUri hands it out
     * and querySms reads thread rows from it.
     */
    private static final Uri simpleThreadsUri = smsUri.buildUpon().appendQueryParameter("simple", "true").appendQueryParameter("name", "true").build();
    /**
     * Table of number keys; deleteSpamEntry picks this one when its flag is true, the text table
     * below when it is false.
     */
    private static final Uri spamNumberUri = Uri.parse("content://spam/spamnum");
    private static final Uri spamTextUri = Uri.parse("content://spam/spamtext");
    private static final Uri preferenceUri = Uri.parse("content://com.android.mms.preference");
    /**
     * Column order matters: querySms copies each row by position 0 to 23 with a typed getter per
     * slot, so adding, removing or reordering a name here means changing that copy too.
     */
    private static final String[] threadProjection = new String[]{"_id", "x_thread_date", "message_count", "recipient_ids", "x_thread_snippet", "x_thread_snippet_cs", "read", "error", "has_attachment", "x_thread_message_count", "x_unread_message_count", "x_recycle_message_count", "x_draft_message_count", "x_rsv_message_count", "x_failed_message_count", "date", "x_thread_read", "snippet", "snippet_cs", "x_msg_type", "x_msg_box", "x_extra_boxtype", "x_sub_msg_type", "x_canonical_id"};
    /**
     * Message columns returned by getProjection and getColumns, and used for the locked-message
     * check inside querySms.
     */
    private static final String[] messageProjection = new String[]{"transport_type", "_id", "thread_id", "date", "address", "body", "read", "type", "status", "locked", "error_code", "seen", "sub", "sub_cs", "read", "m_type", "msg_box", "d_rpt", "rr", "err_type", "m_id", "ct_l", "x_extra_boxtype", "x_reserve_time", "st"};

    /**
     * Package-private, so only classes in this package can create an instance.
     */
    SpamMessageProvider() {
    }

    @Override
    public void applyValues(ContentValues values) {
        // Box type 110 is read back as 2 by updateFromCursor and updateRecord, and as 64 by
        // deleteFromCursor and deleteMatching.
        values.put("type", 2);
        values.put("x_extra_boxtype", 110);
    }

    @Override
    public void removeValues(ContentValues values) {
        // A blank x_send_result is counted as zero successes and zero failures by
        // getSendResultCounts.
        values.put("x_send_result", "");
    }

    @Override
    public void setOutboxValues(ContentValues values) {
        // Box type 4 translates to 1 in the update mappings and to 64 in the delete mappings;
        // resp_st is also added into the MMS sum in countUnread.
        values.put("x_extra_boxtype", 4);
        values.put("resp_st", 0);
    }

    @Override
    public Uri getSimpleUri() {
        return simpleThreadsUri;
    }

    @Override
    public Uri getConversationsUri() {
        return this.conversationsUri;
    }

    @Override
    public Uri getInboxUri() {
        // buildUri takes this Uri when useMmsUri is true and getSentUri's Uri otherwise.
        return this.mmsUri;
    }

    @Override
    public Uri getSentUri() {
        return this.pushUri;
    }

    /**
     * The id argument is ignored here and in withId; the Uri comes back unchanged.
     */
    @Override
    public Uri appendToUri(long id, Uri uri) {
        return uri;
    }

    @Override
    public Uri withId(long id, Uri uri) {
        return uri;
    }

    @Override
    public Uri normalizeUri(Uri uri) {
        return uri;
    }

    /**
     * The box argument is ignored, so the appendId calls in buildUri add nothing and buildUri
     * appends the id itself.
     */
    @Override
    public Uri appendId(int box, Uri uri) {
        return uri;
    }

    @Override
    public String[] getRecipientColumns() {
        return threadProjection;
    }

    @Override
    public String[] getProjection() {
        return messageProjection;
    }

    @Override
    public String getLockedSelection() {
        return "(x_extra_boxtype=102)";
    }

    /**
     * For messageId 42 with useMmsUri true this yields mmsUri plus "/42", then passes it through
     * resolveUri, so the caller gets null when that step updates no row.
     */
    @Override
    public Uri buildUri(long messageId, boolean useMmsUri) {
        Uri uri;
        if (useMmsUri) {
            uri = this.appendId(0, this.mmsUri);
        } else {
            uri = this.appendId(132, this.pushUri);
        }

        Uri.Builder builder = uri.buildUpon();
        builder.appendPath(Long.toString(messageId));
        uri = this.resolveUri(builder.build());
        return uri;
    }

    // Moves the messages behind the uri back to box type 1, filling in a missing thread id from the address.
    @Override
    protected Uri resolveUri(Uri uri) {
        Cursor cursor = null;
        int updated = 0;
        ContentValues values = new ContentValues(1);
        values.put("x_extra_boxtype", 1);
        // Every row behind the Uri is visited, and each one triggers an update of the whole Uri.
        cursor = MmsQueryHelper.query(uri, (String[])null, (String)null, (String[])null, (String)null);
        if(cursor != null) {
            try {
                // Places the cursor before the first row so the first moveToNext lands on row 0.
                cursor.move(-1);

                while(cursor.moveToNext()) {
                    String address;
                    // For an MMS Uri the address is read from the message parts, using the last
                    // path segment as the id, so ".../42" gives id 42; a non-numeric last segment
                    // makes parseInt throw NumberFormatException.
                    if(uri.toString().contains("mms")) {
                        List<String> pathSegments = uri.getPathSegments();
                        int messageId = Integer.parseInt(pathSegments.get(pathSegments.size() - 1));
                        address = MmsPartUtils.getAddressList(messageId, true, false);
                    } else {
                        address = cursor.getString(cursor.getColumnIndex("address"));
                    }

                    long threadId = cursor.getLong(cursor.getColumnIndex("thread_id"));
                    // A negative stored thread id is replaced by the id that ThreadIdHelper finds
                    // for the address.
                    if(threadId < 0L) {
                        threadId = ThreadIdHelper.getThreadId(address);
                    }

                    values.put("thread_id", Long.valueOf(threadId));
                    int read = cursor.getInt(cursor.getColumnIndex("read"));
                    values.put("read", Integer.valueOf(read));
                    // updated is overwritten on each pass, so it holds the count from the last
                    // row's update only.
                    updated = MmsQueryHelper.update(uri, values, (String)null);
                }
            } finally {
                cursor.close();
            }
        }

        // Null also results when the query returned no cursor or no rows, because updated then
        // stays 0.
        uri = updated == 0?null:uri;
        return uri;
    }

    /**
     * A negative id gives null; otherwise, for id 7, the selection is "(threads._id=7)" and the
     * limit of -1 means querySms adds no limit.
     */
    @Override
    public Cursor queryById(long threadId) {
        Cursor cursor;
        if(threadId < 0L) {
            cursor = null;
        } else {
            String selection = "(threads._id=" + threadId + ")";
            if(!TextUtils.isEmpty((CharSequence)null)) {
                selection = selection + " AND " + (String)null;
            }

            cursor = this.querySms(selection, (String[])null, (String)null, -1);
        }

        return cursor;
    }

    @Override
    public Cursor querySms(String selection, String[] selectionArgs, String sortOrder, int limit) {
        String order;
        // The limit is appended to sortOrder with no separator, so sortOrder must already end with
        // the text the provider expects before the number. "date DESC LIMIT " with limit 20 gives
        // "date DESC LIMIT 20". With no sortOrder the rows are ordered by _id with that limit.
        if(limit > 0) {
            if(sortOrder == null) {
                order = "_id LIMIT " + String.valueOf(limit);
            } else {
                order = (new StringBuilder()).append(sortOrder).append(String.valueOf(limit)).toString();
            }
        } else {
            order = sortOrder;
        }

        // Reads thread rows with the positional column set that the copy below relies on.
        Cursor cursor = MmsQueryHelper.query(simpleThreadsUri, threadProjection, selection, selectionArgs, order);
        MatrixCursor result = new MatrixCursor(threadProjection);
        if(cursor != null) {
            try {
                // An empty result gives null rather than an empty cursor; the finally block still
                // closes the source cursor.
                if(cursor.getCount() == 0) {
                    return null;
                }

                while(cursor.moveToNext()) {
                    long threadId = cursor.getLong(cursor.getColumnIndex("_id"));
                    // Threads without countable messages are only listed when they hold locked messages.
                    if(cursor.getInt(cursor.getColumnIndex("x_thread_message_count")) == 0) {
                        // For thread 7 the selection becomes "thread_id=7 AND
                        // (x_extra_boxtype=102)".
                        String threadSelection = "thread_id=" + threadId;
                        Uri messagesUri = this.getConversationsUri();
                        String[] projection = this.getProjection();
                        StringBuilder builder = new StringBuilder();
                        if(threadSelection != null) {
                            builder.append(threadSelection);
                            builder.append(" AND ");
                        }

                        Cursor lockedCursor = MmsQueryHelper.query(messagesUri, projection, builder.append(this.getLockedSelection()).toString(), (String[])null, (String)null);
                        // A thread is skipped both when the query fails and when it finds no
                        // locked message.
                        if(lockedCursor == null) {
                            continue;
                        }

                        int count = lockedCursor.getCount();
                        lockedCursor.close();
                        if(count == 0) {
                            continue;
                        }
                    }

                    // The getter in each slot follows the kind of value the column holds, so the
                    // MatrixCursor keeps longs for ids and dates, strings for addresses and
                    // snippets, and ints elsewhere.
                    Object[] row = new Object[threadProjection.length];
                    row[0] = cursor.getLong(0);
                    row[1] = cursor.getLong(1);
                    row[2] = cursor.getInt(2);
                    row[3] = cursor.getString(3);
                    row[4] = cursor.getString(4);
                    row[5] = cursor.getInt(5);
                    row[6] = cursor.getInt(6);
                    row[7] = cursor.getInt(7);
                    row[8] = cursor.getInt(8);
                    row[9] = cursor.getInt(9);
                    row[10] = cursor.getInt(10);
                    row[11] = cursor.getInt(11);
                    row[12] = cursor.getInt(12);
                    row[13] = cursor.getInt(13);
                    row[14] = cursor.getInt(14);
                    row[15] = cursor.getLong(15);
                    row[16] = cursor.getInt(16);
                    row[17] = cursor.getString(17);
                    row[18] = cursor.getInt(18);
                    row[19] = cursor.getInt(19);
                    row[20] = cursor.getInt(20);
                    row[21] = cursor.getInt(21);
                    row[22] = cursor.getInt(22);
                    row[23] = cursor.getLong(23);
                    result.addRow(row);
                }
            } finally {
                cursor.close();
            }

            // Rewinds the built cursor so the caller can start with moveToNext.
            result.move(-1);
            return result;
        } else {
            return null;
        }
    }

    @Override
    public Cursor getUnreadCursor() {
        // Matches unread rows with a thread: SMS of type 1, or MMS in msg_box 1 with m_type 130 or
        // 132, in both cases leaving out box type 101; newest first.
        String selection = "(thread_id IS NOT NULL AND type=1 AND x_extra_boxtype!=101 AND read=0) OR (thread_id IS NOT NULL AND msg_box=1 AND x_extra_boxtype!=101 AND m_type IN (130,132) AND read=0)";
        String[] selectionArgs = null;
        String sortOrder = "normalized_date DESC";
        Cursor cursor = MmsQueryHelper.query(this.conversationsUri, unreadColumns, selection, selectionArgs, sortOrder);
        return cursor;
    }

    @Override
    public String[] getColumns() {
        return messageProjection;
    }

    /**
     * Returns 1 when the cursor's current row has box type 102 and 0 otherwise; if reading the
     * column throws, boxType stays -1 and the result is 0.
     */
    @Override
    public int countRows(Cursor cursor) {
        int state = 0;
        if(cursor != null) {
            int boxType = -1;

            int columnIndex;
            try {
                columnIndex = cursor.getColumnIndex("x_extra_boxtype");
                boxType = cursor.getInt(columnIndex);
            } catch (Exception e) {
                ;
            }

            if(boxType == 102) {
                state = 1;
            }
        }

        return state;
    }

    /**
     * True when at least one row behind the Uri has box type 101; a failed query gives false.
     */
    @Override
    public boolean isKnownUri(Uri uri) {
        boolean spam = false;
        Cursor cursor = MmsQueryHelper.query(uri, (String[])null, "(x_extra_boxtype=101)", (String[])null, (String)null);
        if(cursor != null) {
            try {
                int count = cursor.getCount();
                if(count > 0) {
                    spam = true;
                }
            } finally {
                cursor.close();
            }
        }

        return spam;
    }

    /**
     * Runs the same box-type-101 check as isKnownUri; the box argument is not used.
     */
    @Override
    public boolean hasUriType(int box, Uri uri) {
        boolean spam = false;
        Cursor cursor = MmsQueryHelper.query(uri, (String[])null, "(x_extra_boxtype=101)", (String[])null, (String)null);
        if(cursor != null) {
            try {
                int count = cursor.getCount();
                if(count > 0) {
                    spam = true;
                }
            } finally {
                cursor.close();
            }
        }

        return spam;
    }

    @Override
    public ContentValues mapValues(int box, ContentValues values) {
        // Sets box type 101 whatever box is passed; getExtraSelection and getUnreadCursor exclude
        // that value.
        values.put("x_extra_boxtype", 101);
        return values;
    }

    @Override
    public ArrayList listThreads() {
        return this.loadSpamNumbers();
    }

    /**
     * Returns null when the query fails or the table is empty, not an empty list.
     */
    private ArrayList loadSpamNumbers() {
        Cursor cursor = MmsQueryHelper.query(spamNumberUri, (String[])null, (String)null, (String[])null, (String)null);
        ArrayList entries = new ArrayList();
        if(cursor != null) {
            try {
                if(cursor.getCount() == 0) {
                    return null;
                }

                while(cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    String spamKey = cursor.getString(cursor.getColumnIndex("spam_key"));
                    String noCallbackValue = "no_callback_number_value";
                    // Rows whose key is "no_callback_number_value" are left out of the result.
                    if(!TextValidator.isEmpty(spamKey) && spamKey.equals(noCallbackValue)) {
                        continue;
                    }

                    int checkType;
                    // supportsMms runs its own query of the number table, once for each row read
                    // here.
                    if(this.supportsMms()) {
                        int columnIndex = cursor.getColumnIndex("spam_check_type");
                        // The stored check type is 1-based and is turned to 0-based here: a stored
                        // 2 becomes 1. Without that column every entry gets 0.
                        checkType = cursor.getInt(columnIndex) - 1;
                    } else {
                        checkType = 0;
                    }

                    NameEntry entry = new NameEntry(id, spamKey, checkType);
                    // Adding at index 0 puts the entries in the reverse of cursor order.
                    entries.add(0, entry);
                }
            } finally {
                cursor.close();
            }

            return entries;
        } else {
            return null;
        }
    }

    /**
     * Inverse of the read in loadSpamNumbers: a checkType of 1 is stored as 2, and only when the
     * table has the spam_check_type column. Returns true when the insert returns a Uri.
     */
    @Override
    public boolean matchesType(String spamKey, int checkType) {
        ContentValues values = new ContentValues();
        if(this.supportsMms()) {
            values.put("spam_key", spamKey);
            ++checkType;
            values.put("spam_check_type", checkType);
        } else {
            values.put("spam_key", spamKey);
        }

        boolean inserted = false;
        Uri uri = spamNumberUri;
        Uri insertedUri = MmsQueryHelper.insert(uri, values);
        if(insertedUri != null) {
            inserted = true;
        }

        return inserted;
    }

    @Override
    public int compareLists(ArrayList list, ArrayList otherList) {
        return this.mergeLists(list, otherList, 1);
    }

    /**
     * For id 5 the where clause is "_id = 5"; the result is true when at least one row was
     * deleted.
     */
    private static boolean deleteSpamEntry(Integer id, boolean isNumber) {
        Uri uri;
        if(isNumber) {
            uri = spamNumberUri;
        } else {
            uri = spamTextUri;
        }

        StringBuilder builder = (new StringBuilder()).append("_id = ");
        String where = builder.append(id).toString();
        boolean deleted = false;
        int count = MmsQueryHelper.delete(uri, where);
        if(count > 0) {
            deleted = true;
        }

        return deleted;
    }

    /**
     * Deletes each entry's sequence from the number table and keeps going after a failure; the
     * result is false if any single delete removed nothing, and true when TextValidator reports
     * the list empty.
     */
    @Override
    public boolean isValidList(ArrayList entries) {
        boolean allDeleted = true;
        if(!TextValidator.isEmpty(entries)) {
            Iterator iterator = entries.iterator();

            while(iterator.hasNext()) {
                NameEntry entry = (NameEntry)iterator.next();
                int id = entry.sequence;
                boolean deleted = deleteSpamEntry(Integer.valueOf(id), true);
                if(!deleted) {
                    allDeleted = false;
                }
            }
        }

        return allDeleted;
    }

    /**
     * Same pattern as isValidList, but the list holds Integer ids and the rows are deleted from
     * the text table.
     */
    @Override
    public boolean allValid(ArrayList ids) {
        boolean allDeleted = true;
        if(!TextValidator.isEmpty(ids)) {
            for(int i = 0; i < ids.size(); ++i) {
                Integer id = (Integer)ids.get(i);
                boolean deleted = deleteSpamEntry(id, false);
                if(!deleted) {
                    allDeleted = false;
                }
            }
        }

        return allDeleted;
    }

    /**
     * Each element is an Object[] of {Integer id, String key}, kept in cursor order; null when the
     * query fails or finds no rows.
     */
    @Override
    public ArrayList listMessages() {
        Cursor cursor = MmsQueryHelper.query(spamTextUri, (String[])null, (String)null, (String[])null, (String)null);
        ArrayList entries = new ArrayList();
        if(cursor != null) {
            try {
                if(cursor.getCount() == 0) {
                    return null;
                }

                while(cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    String spamKey = cursor.getString(cursor.getColumnIndex("spam_key"));
                    Object[] entry = new Object[]{Integer.valueOf(id), spamKey};
                    entries.add(entry);
                }
            } finally {
                cursor.close();
            }

            return entries;
        } else {
            return null;
        }
    }

    /**
     * Inserts the key into the text table and returns true when the insert yields a Uri.
     */
    @Override
    public boolean isSupported(String spamKey) {
        ContentValues values = new ContentValues();
        values.put("spam_key", spamKey);
        boolean inserted = false;
        Uri uri = spamTextUri;
        Uri insertedUri = MmsQueryHelper.insert(uri, values);
        if(insertedUri != null) {
            inserted = true;
        }

        return inserted;
    }

    /**
     * Checks whether the number table has a spam_check_type column; the column names come from the
     * cursor whether or not it has rows, and a failed query gives false.
     */
    @Override
    public boolean supportsMms() {
        boolean found = false;
        Cursor cursor = MmsQueryHelper.query(spamNumberUri, (String[])null, (String)null, (String[])null, (String)null);
        if(cursor != null) {
            try {
                cursor.moveToFirst();
                String[] columnNames = cursor.getColumnNames();
                for(String columnName : columnNames) {
                    if(columnName.equals("spam_check_type")) {
                        found = true;
                        break;
                    }
                }
            } finally {
                cursor.close();
            }
        }

        return found;
    }

    @Override
    public ContentValues filterValues(ContentValues values, boolean locked) {
        // Locked gives box type 102 with locked=1, which getLockedSelection and countRows
        // recognise; unlocked gives box type 1 with locked=0. markValues writes the same pairs.
        if(locked) {
            values.put("x_extra_boxtype", 102);
        } else {
            values.put("x_extra_boxtype", 1);
        }

        if(locked) {
            values.put("locked", 1);
        } else {
            values.put("locked", 0);
        }

        return values;
    }

    @Override
    public String getExtraSelection() {
        // Used to keep box-type-101 rows out of a query.
        return "(x_extra_boxtype!=101)";
    }

    /**
     * Box type 2, 4 or 5 maps to 1, 100 to 15, 101 to 11, 110 to 2 and 200 to 14; any other value,
     * or a cursor without the column, is left to the base class.
     */
    @Override
    public int updateFromCursor(boolean isSms, Cursor cursor) {
        int columnIndex = cursor.getColumnIndex("x_extra_boxtype");
        int result;
        if(columnIndex >= 0) {
            switch(cursor.getInt(columnIndex)) {
                case 2:
                case 4:
                case 5:
                    result = 1;
                    break;
                case 100:
                    result = 15;
                    break;
                case 101:
                    result = 11;
                    break;
                case 110:
                    result = 2;
                    break;
                case 200:
                    result = 14;
                    break;
                default:
                    result = super.updateFromCursor(isSms, cursor);
            }
        } else {
            result = super.updateFromCursor(isSms, cursor);
        }

        return result;
    }

    /**
     * Same table as updateFromCursor, read from ContentValues; null values give -1, and values
     * without the key go to the base class.
     */
    @Override
    public int updateRecord(boolean isSms, ContentValues values) {
        int result;
        if(values == null) {
            result = -1;
        } else {
            String key = "x_extra_boxtype";
            boolean hasBoxType = values.containsKey(key);
            if(hasBoxType) {
                Integer boxType = values.getAsInteger(key);
                switch(boxType.intValue()) {
                    case 2:
                    case 4:
                    case 5:
                        result = 1;
                        break;
                    case 100:
                        result = 15;
                        break;
                    case 101:
                        result = 11;
                        break;
                    case 110:
                        result = 2;
                        break;
                    case 200:
                        result = 14;
                        break;
                    default:
                        result = super.updateRecord(isSms, values);
                }
            } else {
                result = super.updateRecord(isSms, values);
            }
        }

        return result;
    }

    /**
     * Box type 2 maps to 0, 4 or 110 to 64, 5 to 128 and 100 to 1; 64 and 128 are the same status
     * codes that insertAddress writes. A null cursor gives 0, and other values go to the base
     * class.
     */
    @Override
    public int deleteFromCursor(boolean isSms, Cursor cursor) {
        int result;
        if(cursor != null) {
            int columnIndex = cursor.getColumnIndex("x_extra_boxtype");
            if(columnIndex >= 0) {
                switch(cursor.getInt(columnIndex)) {
                    case 2:
                        result = 0;
                        return result;
                    case 4:
                    case 110:
                        result = 64;
                        return result;
                    case 5:
                        result = 128;
                        return result;
                    case 100:
                        result = 1;
                        return result;
                    default:
                        result = super.deleteFromCursor(isSms, cursor);
                }
            } else {
                result = super.deleteFromCursor(isSms, cursor);
            }
        } else {
            result = 0;
        }

        return result;
    }

    /**
     * Same table as deleteFromCursor, read from ContentValues; null values give -1 rather than 0.
     */
    @Override
    public int deleteMatching(boolean isSms, ContentValues values) {
        int result;
        if(values == null) {
            result = -1;
        } else {
            String key = "x_extra_boxtype";
            boolean hasBoxType = values.containsKey(key);
            if(hasBoxType) {
                Integer boxType = values.getAsInteger(key);
                switch(boxType.intValue()) {
                    case 2:
                        result = 0;
                        return result;
                    case 4:
                    case 110:
                        result = 64;
                        return result;
                    case 5:
                        result = 128;
                        return result;
                    case 100:
                        result = 1;
                        return result;
                    default:
                        result = super.deleteMatching(isSms, values);
                }
            } else {
                result = super.deleteMatching(isSms, values);
            }
        }

        return result;
    }

    @Override
    public String describeFlag(boolean isSms) {
        return "x_extra_boxtype";
    }

    /**
     * Adds the box type to the SMS status; for example box type 4 with status 0 gives 4. For MMS,
     * st and resp_st are added as well, and a missing resp_st column makes getColumnIndexOrThrow
     * throw IllegalArgumentException.
     */
    @Override
    public int countUnread(boolean isSms, Cursor cursor) {
        int result;
        if(isSms) {
            int boxTypeIndex = cursor.getColumnIndex("x_extra_boxtype");
            int boxType = cursor.getInt(boxTypeIndex);
            int statusIndex = cursor.getColumnIndex("status");
            int status = cursor.getInt(statusIndex);
            result = boxType + status;
        } else {
            int boxTypeIndex = cursor.getColumnIndex("x_extra_boxtype");
            int boxType = cursor.getInt(boxTypeIndex);
            int stateIndex = cursor.getColumnIndex("st");
            int state = cursor.getInt(stateIndex);
            int sum = boxType + state;
            int responseIndex = cursor.getColumnIndexOrThrow("resp_st");
            int responseState = cursor.getInt(responseIndex);
            result = sum + responseState;
        }

        return result;
    }

    @Override
    public ContentValues markValues(boolean locked, ContentValues values) {
        if(locked) {
            values.put("x_extra_boxtype", 102);
        } else {
            values.put("x_extra_boxtype", 1);
        }

        if(locked) {
            values.put("locked", 1);
        } else {
            values.put("locked", 0);
        }

        return values;
    }

    @Override
    public ContentValues sanitizeValues(ContentValues values) {
        if(values != null) {
            // A null argument is returned as is. Box type 5 maps to 1 in the update mappings and
            // to 128 in the delete mappings.
            values.put("x_extra_boxtype", 5);
        }

        return values;
    }

    @Override
    public ContentValues finalizeValues(ContentValues values) {
        values.put("x_extra_boxtype", 2);
        return values;
    }

    // Fills in recipient counts and delivery status of outgoing messages from their send results.
    @Override
    public void insertAddress(List list, long threadId, String recipients) {
        if(!TextValidator.isEmpty(list)) {
            int recipientCount;
            // The count is the number of comma-separated pieces: "a,b,c" gives 3.
            if(TextValidator.isBlank(recipients)) {
                recipientCount = 0;
            } else {
                recipientCount = recipients.split(",").length;
            }

            Map sendResults = getSendResultCounts(threadId);
            for(Object item : list) {
                ChatMessage message = (ChatMessage)item;
                // Slideshow and OEM-type messages are left untouched.
                if(!message.isSlideshow() && !message.isOemType()) {
                    message.visibility = recipientCount;
                    if(message.isOutgoing()) {
                        if(sendResults.containsKey(message.externalId)) {
                            Integer[] counts = (Integer[])sendResults.get(message.externalId);
                            // With 3 recipients and the result "0,0,1", the counts are {2,1}, so
                            // extraState is 1 and the failure sets status 128. "0,0" gives
                            // extraState 1 and status 64. "0,0,0" leaves extraState 0 and the
                            // status as it was.
                            message.extraState = recipientCount - counts[0].intValue();
                            if(counts[1].intValue() > 0) {
                                message.status = 128;
                                continue;
                            }

                            if(message.extraState > 0) {
                                message.status = 64;
                            }
                            continue;
                        }

                        // An outgoing message with no send-result row has its status reset to 0,
                        // unless it is already 128.
                        if(message.status != 128) {
                            message.status = 0;
                        }
                        continue;
                    }

                    // For incoming messages every recipient is counted as outstanding.
                    message.extraState = recipientCount;
                }
            }
        }
    }

    // Maps message id to {successful sends, failed sends} parsed from x_send_result.
    private static Map getSendResultCounts(long threadId) {
        HashMap counts;
        // A negative thread id gives an empty map without a query.
        if(threadId < 0L) {
            counts = new HashMap();
        } else {
            counts = new HashMap();
            String[] projection = new String[]{"_id", "x_send_result"};
            // Only rows of type 6 in the thread are counted.
            String selection = "thread_id=" + threadId + " AND type=6";
            Cursor cursor = MmsQueryHelper.query(MessageStore.MmsMessageUri, projection, selection, (String[])null, (String)null);
            if(cursor != null) {
                try {
                    while(cursor.moveToNext()) {
                        long messageId = cursor.getLong(0);
                        String sendResult = cursor.getString(1);
                        if(TextValidator.isBlank(sendResult)) {
                            Integer[] empty = new Integer[]{Integer.valueOf(0), Integer.valueOf(0)};
                            counts.put(Long.valueOf(messageId), empty);
                        } else {
                            String[] results = sendResult.split(",");
                            int successCount = 0;
                            int failureCount = 0;

                            for(int i = 0; i < results.length; ++i) {
                                // Each piece equal to "0" counts as a success and any other piece
                                // as a failure, so "0,3,0" gives {2,1}; split drops trailing empty
                                // pieces, so "0,0," counts as two successes.
                                if("0".equals(results[i])) {
                                    ++successCount;
                                } else {
                                    ++failureCount;
                                }
                            }

                            Integer[] result = new Integer[]{Integer.valueOf(successCount), Integer.valueOf(failureCount)};
                            counts.put(Long.valueOf(messageId), result);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        }

        return counts;
    }

    @Override
    public ArrayList loadParts(long threadId) {
        ArrayList list = MessageDao.getMessagesForThread(threadId);
        if (!TextValidator.isEmpty(list)) {
            String recipients = ConversationCache.getInstance().resolveAddress(threadId, false);
            if (!TextValidator.isBlank(recipients)) {
                this.insertAddress(list, threadId, recipients);
                // Matches are gathered first and removed after the loop, because removing from the
                // list while its iterator is walking it would throw
                // ConcurrentModificationException.
                ArrayList toRemove = new ArrayList();
                Iterator iterator = list.iterator();

                while (iterator.hasNext()) {
                    MessageModel message = (ChatMessage) iterator.next();
                    if (message.status != 64) {
                        toRemove.add(message);
                    }
                }

                if (toRemove.size() > 0) {
                    list.removeAll(toRemove);
                }

                return list;
            }
        }

        list = new ArrayList();
        return list;
    }
}
