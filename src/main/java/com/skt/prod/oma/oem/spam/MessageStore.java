/*
 * Keeps a spam box for SMS and MMS and the cell broadcast rows tied to it. Spam SMS and MMS go to
 * two local spam URIs, and block-list reads, inserts and deletions are handed to
 * BlockedNumberStore. A message is flagged spam by a type or msg_box value of 21 or by a spam
 * column, and several overrides return 15 for flagged rows, deferring to the base class otherwise.
 * Deletion removes one anchor URI plus a combined id and group WHERE clause, then the matching
 * cell broadcast rows. syncCellBroadcasts copies unlinked broadcasts into the message store and
 * writes the new id back as sms_id, which the mark-read and delete helpers later match on.
 */
package com.skt.prod.oma.oem.spam;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.comm.lib.util.StringUtil;
import com.skt.prod.comm.lib.util.TextValidator;
import static com.skt.prod.oma.MessageStore.MmsMessageUri;
import com.skt.prod.oma.ThreadIdHelper;
import com.skt.prod.oma.SmsInbox;
import com.skt.prod.oma.mms.codec.AddressCodec;
import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.oma.mms.helper.MmsPartHelper;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.activities.actions.MessageActions;
import com.skt.prod.tmessage.activities.actions.MessageDeleter;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.MmsPartUtils;
import com.skt.prod.tmessage.business.ChangeNotifier;
import com.skt.prod.tmessage.cache.ConversationCache;
import com.skt.prod.tmessage.database.DatabaseUris;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.database.model.MessageModel;
import com.skt.prod.tmessage.model.ChatMessage;
import com.skt.prod.tmessage.provider.BlockedNumberStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;

public final class MessageStore extends MessageDataSource {
    /**
     * Returned by getContentUri, so this source exposes no general content URI.
     */
    private static final Uri NULL_URI = null;
    private static final Uri SMS_URI = DatabaseUris.localSpamSmsUri;
    private static final Uri MMS_URI = DatabaseUris.localSpamMmsUri;

    /**
     * Column list handed out by getProjection; the same array instance is returned each time, so a
     * caller that writes into it changes it for every later call.
     */
    private static final String[] THREAD_PROJECTION = {
            "_id",
            "date",
            "message_count",
            "recipient_ids",
            "snippet",
            "snippet_cs",
            "read",
            "error",
            "has_attachment",
            "spam",
            "readcount"
    };

    /**
     * Matches the synthetic sender built in syncCellBroadcasts: with category 50 that is
     * "+-000-+50", and since both hyphens are optional "+000+50" matches too. deleteMessages uses
     * it to pick messages whose broadcast row must also be removed.
     */
    public static final Pattern CELL_BROADCAST_ADDRESS_PATTERN = Pattern.compile("\\+\\-?000\\-?\\+[0-9]+");
    /**
     * Provider queried, updated and deleted by the static cell broadcast helpers below.
     */
    public static final Uri CELL_BROADCAST_URI = Uri.parse("content://cellbroadcasts/");
    private static final String[] CONVERSATION_PROJECTION = {
            "_id",                          // 0
            "thread_id",                    // 1
            "body",                         // 2
            "date",                         // 3
            "read",                         // 4
            "sms_id",                       // 5
            "COUNT(_id) AS message_count",  // 6
            "SUM(read=0) AS unread_count",  // 7
            "MAX(thread_id) AS max_thread_id" // 8
    };
    private static String cachedSender = "";

    MessageStore() {
    }

    // 스팸 전용 구현
    @Override
    public final Uri getContentUri() {
        return NULL_URI;
    }

    // 스팸 전용 구현
    @Override
    public final Uri getInboxUri() {
        return SMS_URI;
    }

    // 스팸 전용 구현
    @Override
    public final Uri getSentUri() {
        return MMS_URI;
    }

    // 스팸 전용 구현
    @Override
    final Uri getUriForBox(int box, Uri toAddress) {
        // Box 0 maps to the spam SMS URI and every other value, including the 132 passed by
        // buildUri, maps to the spam MMS URI; toAddress is ignored.
        if (box == 0) {
            return SMS_URI;
        }
        return MMS_URI;
    }

    // 스팸 전용 구현
    @Override
    public final Uri appendId(int box, Uri toAddress) {
        // Gives the same result as getUriForBox for the same box, with no id appended.
        return getUriForBox(box, toAddress);
    }

    // 스팸 전용 구현
    @Override
    public final Uri withId(long msgId, Uri preferredUri) {
        // No per-message URI is built for the spam box; callers always get null.
        return null;
    }

    // 스팸 전용 구현
    @Override
    public final Uri normalizeUri(Uri preferredUri) {
        // Always null for the spam box, whatever URI is passed.
        return null;
    }

    // 스팸 전용 구현
    @Override
    public final ArrayList listThreads() {
        // Returns the blocked-number list from BlockedNumberStore rather than a thread query.
        return BlockedNumberStore.queryBlockedNumbers();
    }

    // 스팸 전용 구현
    @Override
    public final ArrayList listMessages() {
        // Returns the blocked-text list from BlockedNumberStore.
        return BlockedNumberStore.queryBlockedTexts();
    }

    // 스팸 전용 구현
    @Override
    public final boolean matchesType(String name, int subState) {
        // Adds name with subState to the blocked numbers and returns that call's result.
        return BlockedNumberStore.insertNumber(name, subState);
    }

    // 스팸 전용 구현
    @Override
    public final boolean isSupported(String keyword) {
        // Adds keyword to the blocked texts and returns that call's result.
        return BlockedNumberStore.insertText(keyword);
    }

    // 스팸 전용 구현
    @Override
    public final boolean supportsMms() {
        return true;
    }

    // 스팸 전용 구현
    @Override
    public final boolean isValidList(ArrayList numbers) {
        // Removes the given numbers from the blocked list and returns the store's result.
        return BlockedNumberStore.deleteNumbers(numbers);
    }

    // 스팸 전용 구현
    @Override
    public final boolean allValid(ArrayList texts) {
        // Removes the given texts from the blocked list and returns the store's result.
        return BlockedNumberStore.deleteTexts(texts);
    }

    // 스팸 전용 구현
    @Override
    public final boolean hasUriType(int status, Uri uri) {
        // status is ignored; the answer is exactly isKnownUri's.
        return isKnownUri(uri);
    }

    // 스팸 전용 구현
    @Override
    public final boolean isKnownUri(Uri uri) {
        // True only when the row behind uri is flagged spam. For the app's own provider authority,
        // an SMS path needs type 21 and an MMS path needs msg_box 21, the same values mapValues
        // writes; for the MmsMessageUri authority the spam column must be 1. A null uri, another
        // authority, a null cursor or an empty result leaves false.
        boolean status = false;
        if (uri != null) {
            String authority = uri.getAuthority();
            if ("com.skt.prod.tmessage".equalsIgnoreCase(authority)) {
                Cursor cursor = MmsQueryHelper.query(uri, null, null, null, null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            // The sms check runs first, so a path containing both "sms" and "mms"
                            // is judged by the type column.
                            if (uri.getPath().contains("sms")) {
                                if (cursor.getInt(cursor.getColumnIndex("type")) == 21) {
                                    status = true;
                                }
                            } else if (uri.getPath().contains("mms")) {
                                if (cursor.getInt(cursor.getColumnIndex("msg_box")) == 21) {
                                    status = true;
                                }
                            }
                        }
                    } finally {
                        cursor.close();
                    }
                }
            } else if (MmsMessageUri.getAuthority().equalsIgnoreCase(authority)) {
                Cursor cursor = MmsQueryHelper.query(uri, new String[]{"spam"}, null, null, null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            // An exception while reading the spam column is swallowed and leaves
                            // the result false.
                            if (cursor.getInt(0) == 1) {
                                status = true;
                            }
                        }
                    } catch (Exception e) {
                    } finally {
                        cursor.close();
                    }
                }
            }
        }
        return status;
    }

    // 스팸 전용 구현
    @Override
    public final String[] getProjection() {
        return THREAD_PROJECTION;
    }

    // 스팸 전용 구현
    @Override
    public final String encodeText(byte[] text) {
        // Empty input returns "" without encoding. Otherwise the bytes are decoded with the
        // platform charset, passed through makeSafeFileName, re-encoded and handed to
        // AddressCodec.encode.
        return TextValidator.isEmpty(text) ? "" : AddressCodec.encode(MmsPartUtils.makeSafeFileName(new String(text)).getBytes());
    }

    // 스팸 전용 구현
    @Override
    public final Uri buildUri(long address, boolean isSms) {
        // address is unused. isSms picks box 0 and anything else box 132, so the URI handed to
        // resolveUri is always SMS_URI or MMS_URI, and resolveUri's result is returned.
        return resolveUri(isSms ? getUriForBox(0, smsUri) : getUriForBox(132, mmsUri));
    }

    /**
     * Takes a message out of spam. For the app's own authority it parses the id, reads the stored
     * message's read state (1 when none is found) and passes it with the URI to copyToInbox for
     * SMS or resendMms otherwise. For any other authority it sets the spam column to 0. The
     * non-null uri is returned unchanged; a null uri or negative id gives null.
     */
    @Override
    protected final Uri resolveUri(Uri uri) {
        if (uri == null) {
            uri = null;
        } else {
            String auth = uri.getAuthority();
            if (auth.equalsIgnoreCase("com.skt.prod.tmessage")) {
                long oldId = MmsPartHelper.parseIdFromUri(uri);
                if (oldId < 0) {
                    uri = null;
                } else {
                    // SMS versus MMS is decided by "sms" appearing anywhere in the lowercased URI
                    // string, not only in the path.
                    boolean isSmsUri = uri.toString().toLowerCase().contains("sms");
                    MessageModel message = MessageDao.getMessageByExternalId(oldId, isSmsUri, true, false);
                    int status;
                    if (message != null) {
                        status = message.read;
                    } else {
                        status = 1;
                    }

                    if (isSmsUri) {
                        MessageActions.copyToInbox(uri, status);
                    } else {
                        MessageActions.resendMms(uri, status);
                    }
                }
            } else {
                // URIs outside the app's own provider are unflagged in place rather than copied.
                ContentValues values = new ContentValues(1);
                values.put("spam", Integer.valueOf(0));
                MmsQueryHelper.update(uri, values, null);
            }
        }
        return uri;
    }

    // 스팸 전용 구현
    @Override
    public final ContentValues mapValues(int box, ContentValues values) {
        // Mutates and returns the same object. Box 0 gets type 21 with transport_type 0, box 1
        // gets msg_box 21 with transport_type 1, any other box is left as is, and null stays null.
        if (values == null) {
            values = null;
        } else {
            if (box == 0) {
                values.put("type", 21);
                values.put("transport_type", 0);
            } else if (box == 1) {
                values.put("transport_type", 1);
                values.put("msg_box", 21);
            }
        }
        return values;
    }

    // 스팸 전용 구현
    @Override
    public final int updateFromCursor(boolean stripNames, Cursor cursor) {
        // Returns 15 when the spam column is 1 or scheduled_date is positive; a missing column
        // (index below 0) is skipped. Example: spam 0 with scheduled_date 1 still gives 15. A null
        // cursor goes straight to the base class.
        if (cursor != null) {
            int spamColumn = cursor.getColumnIndex("spam");
            int scheduledColumn = cursor.getColumnIndex("scheduled_date");
            if (spamColumn >= 0 && cursor.getInt(spamColumn) == 1
                    || scheduledColumn >= 0 && cursor.getInt(scheduledColumn) > 0) {
                return 15;
            }
        }
        return super.updateFromCursor(stripNames, cursor);
    }

    // 스팸 전용 구현
    @Override
    public final int updateRecord(boolean spam, ContentValues values) {
        // Only a spam value of 1 short-circuits to 15; values without the key, or with spam 0,
        // fall through to the base class.
        if (values != null && values.containsKey("spam")) {
            if (values.getAsInteger("spam") == 1) {
                return 15;
            }
        }
        return super.updateRecord(spam, values);
    }

    // 스팸 전용 구현
    @Override
    public final int mapType(boolean cancel, int type) {
        // Type 20 maps to 15; every other type is left to the base class.
        return type == 20 ? 15 : super.mapType(cancel, type);
    }

    // 스팸 전용 구현
    @Override
    protected final int deleteMessages(ArrayList messages, int auxVal, Uri callerUri) {
        // The first eligible message's URI becomes the anchor and is deleted on its own through
        // the content resolver. Each later message queues either its group id, for an SMS in a
        // multi-recipient thread, or its message id, and both queues become one WHERE clause run
        // against callerUri. The result is the sum of both deletes.
        Uri deleteUri = null;
        // Caches the multi-recipient flag per thread id, so ConversationCache is asked at most
        // once per thread in a batch.
        HashMap dupCheckMap = new HashMap();
        ArrayList MMSMessageList = new ArrayList();
        ArrayList bulkCancelList = new ArrayList();
        ArrayList removeSavedList = new ArrayList();

        ChatMessage message;
        Iterator iterator = messages.iterator();

        while (iterator.hasNext()) {
            message = (ChatMessage) iterator.next();
            long thrdId = message.threadId;
            boolean isSms = message.isOutgoing();

            // Messages from the synthetic cell broadcast sender are collected so their broadcast
            // rows are removed after the message delete.
            if (isSms && message.address != null && CELL_BROADCAST_ADDRESS_PATTERN.matcher(message.address).matches()) {
                removeSavedList.add(message);
            }

            // a space in the recipient ids means the thread has several recipients
            boolean hasMultipleRecipients;
            if (dupCheckMap.containsKey(thrdId)) {
                hasMultipleRecipients = ((Boolean) dupCheckMap.get(thrdId)).booleanValue();
            } else if (thrdId > 0L) {
                String recipient = ConversationCache.getInstance().getRecipientIds(thrdId, false);
                hasMultipleRecipients = recipient != null && recipient.contains(" ");
                dupCheckMap.put(thrdId, hasMultipleRecipients);
            } else {
                // A thread id of 0 or below has no recipient list to read, so the flag comes from
                // containsBlockedWord on the text and is not cached.
                hasMultipleRecipients = MessageActions.containsBlockedWord(message.text);
            }

            // Locked messages are skipped unless auxVal is 1.
            if (!message.isLocked() || 1 == auxVal) {
                if (deleteUri == null) {
                    deleteUri = message.getUri();
                    // When the anchor belongs to a multi-recipient SMS group, its group id is
                    // queued as well, so the rest of the group goes too.
                    if (isSms && hasMultipleRecipients && message.groupId > 0L) {
                        bulkCancelList.add(message.groupId);
                    }
                } else if (isSms && hasMultipleRecipients && message.groupId > 0L) {
                    bulkCancelList.add(message.groupId);
                } else {
                    // Every other eligible message is queued by its own messageId.
                    MMSMessageList.add(message.messageId);
                }
            }
        }

        int deletedCount = 0;
        // With nothing eligible, 0 is returned and no provider is touched, including the cell
        // broadcast rows.
        if (deleteUri == null) {
            return deletedCount;
        }

        String where = null;
        // Becomes "_id IN (...)" over the queued message ids joined with commas.
        if (MMSMessageList.size() > 0) {
            where = String.format("%s IN (%s)", "_id", StringUtil.joinQuoted(MMSMessageList, ","));
        }

        if (bulkCancelList.size() > 0) {
            // The anchor's id is excluded from the group clause because the anchor is deleted
            // separately. Example: an anchor ending in 42 with group 5 gives "_id != 42 AND
            // group_id IN (...5...)", ORed with any id clause.
            int deletedUriId = TextValidator.toIntOrZero(deleteUri.getLastPathSegment());
            String deletesql = String.format("%s != %d AND %s IN (%s)", "_id", deletedUriId, "group_id", StringUtil.joinQuoted(bulkCancelList, ","));
            where = MessageDao.combineOr(where, deletesql);
        }

        if (where != null) {
            deletedCount = deletedCount + MmsQueryHelper.delete(callerUri, where);
        }

        // The anchor is deleted whether or not a WHERE clause was built, and its count is added to
        // the total.
        deletedCount = deletedCount + MmsQueryHelper.delete(TApplication.getInstance().getContentResolver(), deleteUri, (String) null);
        // Runs after the message deletes, so broadcast rows are matched by the removed messages'
        // ids.
        deleteBySmsIds(removeSavedList);
        return deletedCount;
    }

    /**
     * Returns one more than the highest group_id in MmsMessageUri: an empty table gives 1, a top
     * value of 41 gives 42, and a null cursor leaves 0.
     */
    public static long nextGroupId() {
        long groupId = 0L;
        Cursor temp = MmsQueryHelper.query(MmsMessageUri, new String[]{"group_id"}, null, null, "group_id DESC LIMIT 1");
        if (temp != null) {
            try {
                if (temp.getCount() == 0) {
                    groupId ++;
                } else if (temp.moveToFirst()) {
                    groupId = temp.getLong(0) + 1L;
                }
            } finally {
                temp.close();
            }
        }

        return groupId;
    }

    // 스팸 전용 구현
    @Override
    public final String buildUnionQuery(String number) {
        // Builds a five-part UNION over the messages table, newest first by timestamp, with number
        // used as a selection fragment. Reply SMS and grouped SMS are collapsed to one row per
        // group_id above 0, while reply-all MMS, single SMS (group_id 0) and MMS give one row per
        // message. Only the last three parts also require VISIBLE_CONDITION.
        String selReplyMsgQuery = MessageDao.combineAnd(number, "box = 13 AND status = 1 AND message_type = 0");
        String selReplyAllMsgQuery = MessageDao.combineAnd(number, "box = 13 AND status = 1 AND message_type = 1");

        String sel = MessageDao.combineAnd(MessageDao.VISIBLE_CONDITION, number);
        String selSMSQuery = MessageDao.combineAnd("message_type = 0", sel);
        String selSingleSmsQuery = MessageDao.combineAnd("message_type = 0 AND group_id = 0", sel);
        String selMMSQuery = MessageDao.combineAnd("message_type = 1", sel);

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("messages");

        String queryReplyMsg = queryBuilder.buildQuery(null, selReplyMsgQuery, "group_id", "group_id > 0", null, null);
        String queryReplyAllMsg = queryBuilder.buildQuery(null, selReplyAllMsgQuery, null, null, null, null);
        String querySMS = queryBuilder.buildQuery(null, selSMSQuery, "group_id", "group_id > 0", null, null);
        String querySingleSMS = queryBuilder.buildQuery(null, selSingleSmsQuery, null, null, null, null);
        String queryMMS = queryBuilder.buildQuery(null, selMMSQuery, null, null, null, null);

        return queryBuilder.buildUnionQuery(new String[]{queryReplyMsg, queryReplyAllMsg, querySMS, querySingleSMS, queryMMS}, "timestamp DESC", null);
    }

    @Override
    public final String describeDevice() {
        return "unknown sender";
    }

    @Override
    public final String describeModel() {
        return "No SenderAddress";
    }

    // 스팸 전용 구현
    @Override
    public final int countUnread(boolean isMms, Cursor cursor) {
        // Adds one to the base unread count when the row's spam column is 1; a cursor without that
        // column adds nothing. cursor must be non-null.
        int count = super.countUnread(isMms, cursor);
        int spamColumn = cursor.getColumnIndex("spam");
        int spam = spamColumn < 0 ? 0 : cursor.getInt(spamColumn);
        return count + (spam == 1 ? 1 : 0);
    }

    /**
     * Does nothing and returns 0 unless the app is the default SMS app. The WHERE skips rows
     * already in the target read state, so the result counts only real changes. A null or empty id
     * list updates every broadcast row, and any exception leaves 0.
     */
    public static int markCellBroadcastsRead(ArrayList smsIds, boolean read) {
        int result = 0;
        if (DefaultSmsHelper.isDefaultApp()) {
            try {
                ContentValues values = new ContentValues(1);
                if (read) {
                    values.put("read", 1);
                } else {
                    values.put("read", 0);
                }

                String where;
                if (read) {
                    where = "read!= 1";
                } else {
                    where = "read!= 0";
                }

                if (!TextValidator.isEmpty(smsIds)) {
                    String ids = StringUtil.joinQuoted(smsIds, ",");
                    where = MessageDao.combineAnd(where, "sms_id IN (" + ids + ")");
                }

                result = MmsQueryHelper.update(CELL_BROADCAST_URI, values, where);
            } catch (Exception ex) {
            }
        }

        return result;
    }

    /**
     * For each message, finds the broadcast row whose sms_id equals the message's messageId and
     * deletes it through its row URI, summing the deletes. A conversation change is sent only when
     * something was removed, and any exception makes it return 0.
     */
    private static int deleteBySmsIds(ArrayList smsIds) {
        int result = 0;
        if (!TextValidator.isEmpty(smsIds)) {
            ArrayList threads = new ArrayList();
            int count;

            try {
                Iterator iterator = smsIds.iterator();
                count = 0;
                while (iterator.hasNext()) {
                    // Elements are cast to ChatMessage, so the list must hold only ChatMessage
                    // instances.
                    MessageModel message = (ChatMessage) iterator.next();
                    int deleted = 0;
                    Cursor cursor = MmsQueryHelper.query(CELL_BROADCAST_URI, new String[]{"_id"}, "sms_id = " + message.messageId, (String[]) null, (String) null);
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                long rowId = cursor.getLong(0);
                                Uri uri = ContentUris.withAppendedId(CELL_BROADCAST_URI, rowId);
                                deleted = MmsQueryHelper.delete(uri, "sms_id = " + message.messageId);
                            }
                        } finally {
                            cursor.close();
                        }
                    }
                    count += deleted;
                }

                MessageDeleter.deleteMessages(threads, true);
            } catch (Exception ex) {
                return result;
            }

            if (count > 0) {
                ChangeNotifier.notifyConversationChanged();
            }
            result = count;
        }
        return result;
    }

    /**
     * Deletes every cell broadcast row and notifies listeners only when at least one row went. An
     * exception from the delete returns 0.
     */
    public static int deleteCellBroadcasts() {
        int changed = 0;

        try {
            changed = MmsQueryHelper.delete(CELL_BROADCAST_URI, (String)null);
            if (changed <= 0) {
                return changed;
            }
        } catch (Exception ex) {
            return changed;
        }
        ChangeNotifier.notifyConversationChanged();
        return changed;
    }

    // Copies cell broadcasts that are not yet linked to an SMS into the message store.
    public static synchronized void syncCellBroadcasts() {
        // The method is synchronized, so two calls on this class cannot both read the same
        // unlinked row before its sms_id is written back. Nothing runs unless the app is the
        // default SMS app.
        if (DefaultSmsHelper.isDefaultApp()) {
            // Selects broadcasts not yet copied: sms_id NULL or 0. Writing sms_id at the end of
            // each pass takes a row out of this set.
            String where = String.format("%s IS NULL OR %s = 0", "sms_id", "sms_id");
            Cursor cursor = MmsQueryHelper.query(CELL_BROADCAST_URI, null, where, (String[])null, (String)null);
            if (cursor != null) {
                try {
                    // One provider instance adjusts the values of every row in this pass, always
                    // with box 0.
                    DeviceProvider provider = ProviderFactory.createProvider();

                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(cursor.getColumnIndex("_id"));
                        String body = cursor.getString(cursor.getColumnIndex("body"));
                        int serviceCategory = cursor.getInt(cursor.getColumnIndex("service_category"));
                        long date = cursor.getLong(cursor.getColumnIndex("date"));
                        long threadId = cursor.getLong(cursor.getColumnIndex("thread_id"));
                        int read = cursor.getInt(cursor.getColumnIndex("read"));
                        // Synthetic sender built from the service category, in the form
                        // CELL_BROADCAST_ADDRESS_PATTERN recognizes; category 50 gives
                        // "+-000-+50".
                        String address = "+-000-+" + serviceCategory;

                        // A broadcast without a thread gets one looked up from the synthetic
                        // address.
                        if (threadId <= 0) {
                            threadId = ThreadIdHelper.getThreadId(address);
                        }

                        ContentValues values = new ContentValues();
                        values.put("address", address);
                        values.put("thread_id", threadId);
                        values.put("body", body);
                        values.put("date", date);
                        provider.adjustValues(0, values);

                        // If the inbox insert returns null, nothing further is written and the row
                        // keeps sms_id unset, so the next sync picks it up again.
                        Uri inserted = MmsQueryHelper.insert(SmsInbox.CONTENT_URI, values);
                        if (inserted != null) {
                            long id2 = MmsPartHelper.parseIdFromUri(inserted);
                            // Message-table values combine the converted inbox values with fields
                            // built from the new inbox id. box, status and send are 0, read is
                            // copied from the broadcast, and categorized is 1.
                            ContentValues smsValues = MmsPartHelper.convertToMessageValues(values, true);
                            smsValues.putAll(MmsPartHelper.buildSmsMessageValues(id2, false));
                            smsValues.put("box", 0);
                            smsValues.put("status", 0);
                            smsValues.put("send", 0);
                            smsValues.put("read", read);
                            smsValues.put("categorized", 1);
                            MessageDao.insertMessage2(smsValues, false);

                            ContentValues broadcastValues = new ContentValues(1);
                            broadcastValues.put("sms_id", id2);
                            // Links the broadcast to the new inbox id last, so only a fully copied
                            // row leaves the unlinked set.
                            MmsQueryHelper.update(CELL_BROADCAST_URI, broadcastValues, "_id=" + id);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        }
    }
}
