/*
 * Keeps a spam list in the mms-sms provider and gives the spam-specific answers of a
 * MessageDataSource. Pattern entries (types 0 to 3) are stored with '*' wildcards added by
 * matchesType, and listThreads strips those wildcards again; type 4 holds exact values, added by
 * isSupported and read back by listMessages. Both kinds are deleted by row id through deleteByIds.
 * mapValues marks messages as spam through the "spam" column, and resolveUri clears that flag,
 * moves the row into its sender's thread and posts a delayed sync. The class has no instance
 * fields.
 */
package com.skt.prod.oma.oem.spam;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.skt.prod.comm.lib.util.StringUtil;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.MessageStore;
import com.skt.prod.oma.MmsUris;
import com.skt.prod.oma.ThreadIdHelper;
import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.tmessage.activities.actions.MessageActions;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.cache.ConversationCache;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.model.ChatMessage;
import com.skt.prod.tmessage.model.NameEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class SpamListProvider extends MessageDataSource {
    /**
     * Conversation listing returned by getContentUri; its columns are described by
     * conversationProjection.
     */
    private static final Uri completeConversationsUri = Uri.parse("content://mms-sms/complete-conversations");
    private static String defaultSelection = "";
    /**
     * Provider table behind every spam-list read, insert and delete below; its "type" column
     * separates pattern entries (0 to 3) from exact entries (4).
     */
    private static final Uri spamListUri = Uri.parse("content://mms-sms/spam_list");
    private static final String[] conversationProjection = new String[]{"_id", "date", "message_count", "recipient_ids", "snippet", "snippet_cs", "read", "error", "has_attachment"};

    SpamListProvider() {
    }

    /**
     * Box type 0 maps to the MMS message uri and any other value maps to the SMS uri; the passed
     * uri is ignored.
     */
    @Override
    final Uri getUriForBox(int boxType, Uri uri) {
        return boxType == 0 ? MessageStore.MmsMessageUri : MmsUris.SmsUri;
    }

    @Override
    public final Uri getSentUri() {
        return MmsUris.SmsUri;
    }

    @Override
    public final Uri getInboxUri() {
        return MessageStore.MmsMessageUri;
    }

    @Override
    public final Uri appendId(int boxType, Uri uri) {
        return getUriForBox(boxType, uri);
    }

    /**
     * withId, normalizeUri and appendToUri hand the uri back unchanged, so no id is ever appended
     * here.
     */
    @Override
    public final Uri withId(long id, Uri uri) {
        return uri;
    }

    @Override
    public final Uri normalizeUri(Uri uri) {
        return uri;
    }

    @Override
    public final Uri appendToUri(long id, Uri uri) {
        return uri;
    }

    @Override
    public final boolean supportsMms() {
        return true;
    }

    /**
     * Builds NameEntry objects from the pattern rows of the spam list. Each entry is inserted at
     * index 0, so the result is in reverse cursor order. If a query or read fails, the rows
     * gathered so far are returned.
     */
    @Override
    public final ArrayList listThreads() {
        Cursor cursor = null;
        ArrayList arrayList = new ArrayList();
        String str;
        try {
            cursor = MmsQueryHelper.query(spamListUri, null, "type!=" + 4, null, null);
            if (cursor != null) {
                if (cursor.getCount() != 0) {
                    while (cursor.moveToNext()) {
                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        str = cursor.getString(cursor.getColumnIndex("value"));
                        int columnIndex = cursor.getColumnIndex("type");
                        int matchType;
                        // Without a "type" column, every row is kept with match type -1 and its
                        // value is not stripped.
                        if (columnIndex != -1) {
                            // strip the '*' wildcard stored with the pattern
                            switch (cursor.getInt(columnIndex)) {
                                case 0:
                                    matchType = 0;
                                    break;
                                case 1:
                                    matchType = 1;
                                    // Type 1 is stored as "*" + value, so dropping the first
                                    // character gives the bare value back.
                                    if (str != null && str.contains("*")) {
                                        str = str.substring(1);
                                    }
                                    break;
                                case 2:
                                    matchType = 2;
                                    // Type 2 is stored as value + "*", so the last character is
                                    // dropped.
                                    if (str != null && str.contains("*")) {
                                        str = str.substring(0, str.length() - 1);
                                    }
                                    break;
                                case 3:
                                    matchType = 3;
                                    // Type 3 is stored as "*" + value + "*", so both ends are
                                    // dropped, for example "*abc*" becomes "abc".
                                    if (str != null && str.contains("*")) {
                                        str = str.substring(1, str.length() - 1);
                                    }
                                    break;
                                default:
                                    // entries of an unknown type are skipped
                                    continue;
                            }
                        } else {
                            matchType = -1;
                        }
                        // Rows whose value is blank after stripping are left out of the result.
                        if (!TextValidator.isBlank(str)) {
                            arrayList.add(0, new NameEntry(id, str, matchType));
                        }
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                return arrayList;
            } else {
                return arrayList;
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return arrayList;
    }

    /**
     * Returns the exact (type 4) entries as Object[]{Integer id, String value} pairs. It returns
     * null when the cursor is null or has no rows, and an empty list when reading fails.
     */
    @Override
    public final ArrayList listMessages() {
        ArrayList arrayList = new ArrayList();
        Cursor cursor = MmsQueryHelper.query(spamListUri, null, "type=" + 4, null, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() != 0) {
                    while (cursor.moveToNext()) {
                        arrayList.add(new Object[]{Integer.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))), cursor.getString(cursor.getColumnIndex("value"))});
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    return arrayList;
                } else if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                arrayList = new ArrayList();
                if (cursor != null) {
                    cursor.close();
                }
                return arrayList;
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                throw th;
            }
        }
        return null;
    }

    /**
     * Adds a pattern entry whose stored value carries the wildcards that listThreads removes
     * later. For example, "abc" with match type 2 is stored as "abc*". A blank value or an unknown
     * match type inserts nothing and returns false. Otherwise the result is true when the insert
     * returns a uri.
     */
    @Override
    public final boolean matchesType(String value, int matchType) {
        boolean result = false;
        if (!TextValidator.isBlank(value)) {
            ContentValues contentValues = new ContentValues();
            switch (matchType) {
                case 0:
                    contentValues.put("type", Integer.valueOf(0));
                    contentValues.put("value", value);
                    break;
                case 1:
                    contentValues.put("type", Integer.valueOf(1));
                    contentValues.put("value", "*" + value);
                    break;
                case 2:
                    contentValues.put("type", Integer.valueOf(2));
                    contentValues.put("value", value + "*");
                    break;
                case 3:
                    contentValues.put("type", Integer.valueOf(3));
                    contentValues.put("value", "*" + value + "*");
                    break;
                default:
                    return result;
            }
            if (MmsQueryHelper.insert(spamListUri, contentValues) != null) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Adds an exact type 4 entry. It returns true only when the value is not blank and the insert
     * returns a uri.
     */
    @Override
    public final boolean isSupported(String value) {
        boolean result = false;
        if (!TextValidator.isBlank(value)) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("type", Integer.valueOf(4));
            contentValues.put("value", value);
            if (MmsQueryHelper.insert(spamListUri, contentValues) != null) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Deletes pattern entries by each NameEntry's sequence id. An empty or null list counts as
     * success and deletes nothing.
     */
    @Override
    public final boolean isValidList(ArrayList arrayList) {
        if (TextValidator.isEmpty(arrayList)) {
            return true;
        }
        ArrayList ids = new ArrayList();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            ids.add(Integer.valueOf(((NameEntry) it.next()).sequence));
        }
        return deleteByIds(ids, true);
    }

    /**
     * Deletes exact type 4 entries; the list is expected to hold their row ids directly.
     */
    @Override
    public final boolean allValid(ArrayList arrayList) {
        return deleteByIds(arrayList, false);
    }

    /**
     * Success means the provider reported exactly as many deleted rows as ids were passed.
     * Duplicate ids, or ids of the other entry kind, lower the count, so the result becomes false.
     * The type filter keeps a pattern delete from touching exact rows, and the reverse. For
     * example, ids [3, 7] with patternEntries true delete only non-type-4 rows 3 and 7, and return
     * true only if the count is 2.
     */
    private static boolean deleteByIds(ArrayList arrayList, boolean patternEntries) {
        if (TextValidator.isEmpty(arrayList)) {
            return false;
        }
        String str = "_id IN (" + StringUtil.joinQuoted(arrayList, ",") + ")";
        if (patternEntries) {
            str = MessageDao.combineAnd(str, "type!=" + 4);
        } else {
            str = MessageDao.combineAnd(str, "type=" + 4);
        }
        return MmsQueryHelper.delete(spamListUri, str) == arrayList.size();
    }

    @Override
    public final boolean hasUriType(int boxType, Uri uri) {
        return isKnownUri(uri);
    }

    /**
     * Reads only the "spam" column of the uri's first row. The result is true only if that value
     * is 1; a null uri, a missing row or a failed read gives false.
     */
    @Override
    public final boolean isKnownUri(Uri uri) {
        boolean result = false;
        if (uri != null) {
            Cursor cursor = MmsQueryHelper.query(uri, new String[]{"spam"}, null, null, null);
            if (cursor != null) {
                try {
                    if (!cursor.moveToFirst()) {
                        if (cursor != null) {
                            cursor.close();
                        }
                    } else if (cursor.getInt(0) == 1) {
                        result = true;
                        if (cursor != null) {
                            cursor.close();
                        }
                    } else if (cursor != null) {
                        cursor.close();
                    }
                } catch (Exception e) {
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (Throwable th) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    throw th;
                }
            }
        }
        return result;
    }

    /**
     * With isWap true the id is appended to the MMS message uri, otherwise to the SMS uri
     * (getUriForBox ignores the uri it is given). The resulting single-message uri is then passed
     * through resolveUri.
     */
    @Override
    public final Uri buildUri(long id, boolean isWap) {
        return resolveUri(ContentUris.withAppendedId(isWap ? getUriForBox(0, mmsUri) : getUriForBox(132, pushUri), id));
    }

    /**
     * Clears the spam flag on the row behind the uri and reassigns it to the thread of its sender.
     * It returns the uri after the first successful update, and null when nothing was updated or
     * the query failed.
     */
    @Override
    protected final Uri resolveUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        // On the MMS-message authority the sender comes from the row's "address" column. Any other
        // uri asks SenderAddress, and a failure there leaves the sender null.
        boolean equalsIgnoreCase = MessageStore.MmsMessageUri.getAuthority().equalsIgnoreCase(uri.getAuthority());
        Cursor cursor = MmsQueryHelper.query(uri, null, null, null, null);
        if (cursor != null) {
            String senderAddress;
            try {
                cursor.move(-1);
                while (cursor.moveToNext()) {
                    if (equalsIgnoreCase) {
                        senderAddress = cursor.getString(cursor.getColumnIndex("address"));
                    } else {
                        try {
                            senderAddress = SenderAddress.getSenderAddress(uri);
                        } catch (Exception e) {
                            senderAddress = null;
                        }
                    }
                    ContentValues contentValues = new ContentValues();
                    long threadId = ThreadIdHelper.getThreadId(senderAddress);
                    contentValues.put("spam", Integer.valueOf(0));
                    contentValues.put("thread_id", Long.valueOf(threadId));
                    // The row's current read state is written back unchanged alongside the new
                    // thread id.
                    contentValues.put("read", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("read"))));
                    if (MmsQueryHelper.update(uri, contentValues, null) > 0) {
                        // A sync is scheduled 500 ms after the update through SpamRefreshRunnable
                        // on the application's handler.
                        TApplication.getInstance().getHandler().postDelayed(new SpamRefreshRunnable(this), 500);
                        if (cursor != null) {
                            cursor.close();
                        }
                        return uri;
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                throw th;
            }
        }
        return null;
    }

    /**
     * Marks the given values as spam in place and returns the same object; null passes through as
     * null.
     */
    @Override
    public final ContentValues mapValues(int boxType, ContentValues contentValues) {
        if (contentValues == null) {
            return null;
        }
        contentValues.put("spam", Integer.valueOf(1));
        return contentValues;
    }

    /**
     * A spam flag of 1 yields 11 and a reserved flag of 1 yields 15. Spam is checked first, so a
     * row with both flags gives 11. Any other row, or a null cursor, falls back to the superclass.
     */
    @Override
    public final int updateFromCursor(boolean flag, Cursor cursor) {
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex("spam");
            int reservedIndex = cursor.getColumnIndex("reserved");
            if (columnIndex >= 0 && cursor.getInt(columnIndex) == 1) {
                return 11;
            }
            if (reservedIndex >= 0 && cursor.getInt(reservedIndex) == 1) {
                return 15;
            }
        }
        return super.updateFromCursor(flag, cursor);
    }

    /**
     * Only values that contain "spam" equal to 1 yield 11; all others go to the superclass.
     */
    @Override
    public final int updateRecord(boolean flag, ContentValues contentValues) {
        return (contentValues == null || !contentValues.containsKey("spam") || contentValues.getAsInteger("spam").intValue() != 1) ? super.updateRecord(flag, contentValues) : 11;
    }

    /**
     * Deletes the given ChatMessages and returns the total number of deleted rows. Locked messages
     * are skipped unless mode is 1. The first message that is not skipped is deleted through its
     * own uri. Later messages are deleted by _id, except outgoing group messages with a group id,
     * which are deleted together with every row of their group.
     */
    @Override
    protected final int deleteMessages(ArrayList arrayList, int mode, Uri uri) {
        HashMap hashMap = new HashMap();
        ArrayList messageIds = new ArrayList();
        ArrayList groupIds = new ArrayList();
        Uri firstUri = null;
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            ChatMessage chatMessage = (ChatMessage) it.next();
            boolean outgoing = chatMessage.isOutgoing();
            long threadId = chatMessage.threadId;
            boolean isGroup;
            // Group status is cached per thread id, so the recipient ids are looked up only once
            // per thread.
            if (hashMap.containsKey(Long.valueOf(threadId))) {
                isGroup = ((Boolean) hashMap.get(Long.valueOf(threadId))).booleanValue();
            } else if (threadId > 0) {
                String recipientIds = ConversationCache.getInstance().getRecipientIds(threadId, false);
                // A thread counts as a group when its recipient ids contain a space, meaning there
                // is more than one recipient.
                isGroup = recipientIds != null && recipientIds.contains(" ");
                hashMap.put(Long.valueOf(threadId), Boolean.valueOf(isGroup));
            } else {
                // Messages without a positive thread id use the blocked-word check on their
                // address instead; that result is not cached.
                isGroup = MessageActions.containsBlockedWord(chatMessage.address);
            }
            if (chatMessage.isLocked() && 1 != mode) {
                continue;
            }
            if (firstUri == null) {
                // the first message is deleted through its own uri below
                firstUri = chatMessage.getUri();
                // The first message's id is never added to messageIds, because the firstUri delete
                // below removes it.
                if (outgoing && isGroup && chatMessage.groupId > 0) {
                    groupIds.add(Long.valueOf(chatMessage.groupId));
                }
            } else if (outgoing && isGroup && chatMessage.groupId > 0) {
                groupIds.add(Long.valueOf(chatMessage.groupId));
            } else {
                messageIds.add(Long.valueOf(chatMessage.messageId));
            }
        }
        if (firstUri == null) {
            return 0;
        }
        String format = messageIds.size() > 0 ? String.format("%s IN (%s)", new Object[]{"_id", StringUtil.joinQuoted(messageIds, ",")}) : null;
        if (groupIds.size() > 0) {
            // The group clause excludes the first message's id so that the firstUri delete still
            // finds and counts that row. For example, with firstUri ending in 5, messageIds [8]
            // and groupIds [2], the selection becomes "_id IN (8)" OR "_id != 5 AND group_id IN
            // (2)".
            format = MessageDao.combineOr(format, String.format("%s != %d AND %s IN (%s)", new Object[]{"_id", Integer.valueOf(TextValidator.toIntOrZero(firstUri.getLastPathSegment())), "group_id", StringUtil.joinQuoted(groupIds, ",")}));
        }
        int count;
        if (format != null) {
            count = MmsQueryHelper.delete(uri, format) + 0;
        } else {
            count = 0;
        }
        return count + MmsQueryHelper.delete(TApplication.getInstance().getContentResolver(), firstUri, (String) null);
    }

    /**
     * Builds a union of five queries on the messages table, ordered by timestamp newest first. The
     * first two take box 13 rows with status 1, type 0 grouped by group_id (group_id > 0) and type
     * 1 ungrouped. The other three take visible rows: type 0 grouped by group_id, type 0 with
     * group_id 0, and type 1. Grouping gives one row per message group, and the extra filter str
     * is applied to every part.
     */
    @Override
    public final String buildUnionQuery(String str) {
        String combineAnd = MessageDao.combineAnd(str, "box = 13 AND status = 1 AND message_type = 0");
        String combineAnd2 = MessageDao.combineAnd(str, "box = 13 AND status = 1 AND message_type = 1");
        String combineAnd3 = MessageDao.combineAnd(MessageDao.VISIBLE_CONDITION, str);
        String combineAnd4 = MessageDao.combineAnd("message_type = 0", combineAnd3);
        String combineAnd5 = MessageDao.combineAnd("message_type = 0 AND group_id = 0", combineAnd3);
        String combineAnd6 = MessageDao.combineAnd("message_type = 1", combineAnd3);
        SQLiteQueryBuilder sQLiteQueryBuilder = new SQLiteQueryBuilder();
        sQLiteQueryBuilder.setTables("messages");
        return sQLiteQueryBuilder.buildUnionQuery(new String[]{sQLiteQueryBuilder.buildQuery(null, combineAnd, "group_id", "group_id > 0", null, null), sQLiteQueryBuilder.buildQuery(null, combineAnd2, null, null, null, null), sQLiteQueryBuilder.buildQuery(null, combineAnd4, "group_id", "group_id > 0", null, null), sQLiteQueryBuilder.buildQuery(null, combineAnd5, null, null, null, null), sQLiteQueryBuilder.buildQuery(null, combineAnd6, null, null, null, null)}, "timestamp DESC", null);
    }

    /**
     * Korean-language counterpart of the text returned by describeModel.
     */
    @Override
    public final String describeDevice() {
        return "발신자 정보 없음";
    }

    @Override
    public final String describeModel() {
        return "No SenderAddress";
    }

    /**
     * Folds flags into the superclass value in the way of a hash, multiplying by 31 at each step
     * with int wraparound. For example, a base of 2, spam 1, reserved 0 and thread id 7 gives
     * 2*31+1 = 63, then 63*31+7 = 1960. Each missing column leaves the value unchanged.
     */
    @Override
    public final int countUnread(boolean flag, Cursor cursor) {
        int countUnread = super.countUnread(flag, cursor);
        int columnIndex = cursor.getColumnIndex("spam");
        int threadIdIndex = cursor.getColumnIndex("thread_id");
        int reservedIndex = cursor.getColumnIndex("reserved");
        if (columnIndex >= 0 && cursor.getInt(columnIndex) == 1) {
            countUnread = (countUnread * 31) + 1;
        }
        if (reservedIndex >= 0 && cursor.getInt(reservedIndex) == 1) {
            countUnread = (countUnread * 31) + 1;
        }
        return threadIdIndex >= 0 ? (countUnread * 31) + cursor.getInt(threadIdIndex) : countUnread;
    }

    /**
     * Returns a cursor over the conversation with this id, limited to conversations whose
     * message_count is not zero. A negative id or a failed query returns null.
     */
    @Override
    public final Cursor queryById(long id) {
        Cursor cursor = null;
        if (id >= 0) {
            String str = "(_id=" + id + ")";
            if (!TextUtils.isEmpty(null)) {
                str = str + " AND " + null;
            }
            String selection = MessageDao.combineAnd(str, "message_count!= 0");
            Uri uri = getSimpleUri();
            try {
                cursor = MmsQueryHelper.query(uri, dateRecipientColumns, selection, null, null);
            } catch (Exception e) {
            }
        }
        return cursor;
    }

    @Override
    public final Uri getContentUri() {
        return completeConversationsUri;
    }

    /**
     * Projection for the complete-conversations listing, covering date, recipients, snippet, read,
     * error and attachment state.
     */
    @Override
    final String[] getRecipientColumns() {
        return conversationProjection;
    }
}
