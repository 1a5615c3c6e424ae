package com.skt.prod.oma.oem.spam;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Build;

import com.skt.prod.comm.lib.util.StringUtil;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.MmsUris;
import com.skt.prod.oma.ThreadIdHelper;
import com.skt.prod.oma.mms.MimeTypes;
import com.skt.prod.oma.mms.codec.AddressCodec;
import com.skt.prod.oma.mms.exception.UnsupportedContentException;
import com.skt.prod.oma.mms.helper.MessageHelper;
import com.skt.prod.oma.mms.helper.MmsPartHelper;
import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.ContactUpdater;
import com.skt.prod.tmessage.activities.actions.MessageActions;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.attachment.SpanFinder;
import com.skt.prod.tmessage.business.MessageCache;
import com.skt.prod.tmessage.cache.ConversationCache;
import com.skt.prod.tmessage.database.columns.TMessageDatabaseHelper;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.model.Attachment2;
import com.skt.prod.tmessage.model.ChatMessage;
import com.skt.prod.tmessage.model.NameEntry;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Instances hold no fields of their own; every URI and column array is static and is assigned once
 * in the static initializer below.
 */
public final class SpamMessageProvider2 extends MessageDataSource implements SharedPreferences.OnSharedPreferenceChangeListener {
    private static java.lang.String cachedKey;
    private static final android.net.Uri COMPLETE_CONVERSATIONS_URI;
    private static final android.net.Uri CONVERSATIONS_URI;
    private static final java.lang.String[] conversationColumns;
    private static final java.lang.String[] messageColumns2;
    private static final java.lang.String[] preferenceColumns;
    private static final android.net.Uri PREFERENCES_URI;
    private static final android.net.Uri SAMSUNG_PREFERENCES_URI;
    private static final android.net.Uri SPAM_FILTER_URI;
    private static final android.net.Uri SPAM_MESSAGES_URI;
    private static final android.net.Uri SPAMMMS_INBOX_URI;
    private static final android.net.Uri SPAMMMS_URI;
    private static final android.net.Uri SPAMSMS_INBOX_URI;
    private static final android.net.Uri SPAMSMS_URI;
    private static final android.net.Uri UI_MESSAGE_URI;
    static {
        cachedKey = "";
        COMPLETE_CONVERSATIONS_URI = Uri.parse("content://mms-sms/complete-conversations-including-drafts");
        // Conversations are read from the complete-conversations view that includes drafts, so
        // getConversationsUri reports that URI rather than a spam-specific one.
        CONVERSATIONS_URI = COMPLETE_CONVERSATIONS_URI;
        SPAMSMS_URI = Uri.parse("content://spamsms");
        SPAMSMS_INBOX_URI = Uri.withAppendedPath(SPAMSMS_URI, "inbox");
        SPAMMMS_URI = Uri.parse("content://spammms");
        SPAMMMS_INBOX_URI = Uri.withAppendedPath(SPAMMMS_URI, "inbox");
        SPAM_MESSAGES_URI = Uri.parse("content://mms-sms/spam-messages");
        SPAM_FILTER_URI = Uri.parse("content://mms-sms/spam-filter");
        PREFERENCES_URI = Uri.parse("content://com.android.mms.csc.PreferenceProvider/listall");
        SAMSUNG_PREFERENCES_URI = Uri.parse("content://com.samsung.mms.export.preference.PreferenceProviderExport/listall");
        UI_MESSAGE_URI = Uri.withAppendedPath(Uri.parse("content://mms-sms"), "ui_message");
        // The message projection is the base column list plus two trailing columns, reserved and
        // group_id, which updateFromCursor checks by name. For example, if the base list has 20
        // columns, the array has 22 and group_id sits at index 21.
        messageColumns2 = new String[MessageDataSource.messageColumns.length + 2];
        System.arraycopy(MessageDataSource.messageColumns, 0, messageColumns2, 0, MessageDataSource.messageColumns.length);
        messageColumns2[MessageDataSource.messageColumns.length] = "reserved";
        messageColumns2[MessageDataSource.messageColumns.length + 1] = "group_id";
        // The conversation projection is the base recipient columns with unread_count appended at
        // the end; getRecipientColumns returns it.
        conversationColumns = new String[MessageDataSource.recipientColumns.length + 1];
        System.arraycopy(MessageDataSource.recipientColumns, 0, conversationColumns, 0, MessageDataSource.recipientColumns.length);
        conversationColumns[MessageDataSource.recipientColumns.length] = "unread_count";
        preferenceColumns = new String[] { "pref_name", "pref_value" };
    }

    SpamMessageProvider2() {
        super();
        return;
    }

    @Override
    public final String[] getRecipientColumns() {
        return SpamMessageProvider2.conversationColumns;
    }

    @Override
    public final String[] getProjection() {
        return SpamMessageProvider2.messageColumns2;
    }

    @Override
    public final String[] getColumns() {
        return SpamMessageProvider2.messageColumns2;
    }

    @Override
    public final Uri getConversationsUri() {
        return SpamMessageProvider2.CONVERSATIONS_URI;
    }

    @Override
    public final Uri getContentUri() {
        return SpamMessageProvider2.SPAM_MESSAGES_URI;
    }

    /**
     * The inbox is the spam SMS root and the sent box is the spam MMS root, the same SMS/MMS split
     * that getUriForBox makes by message type.
     */
    @Override
    public final Uri getInboxUri() {
        return SpamMessageProvider2.SPAMSMS_URI;
    }

    @Override
    public final Uri getSentUri() {
        return SpamMessageProvider2.SPAMMMS_URI;
    }

    @Override
    public final Uri appendId(int aMessageType, Uri aUri) {
        if (aMessageType != 0xffffffff) {
            if (aMessageType != 0x0) {
                return SpamMessageProvider2.SPAMMMS_INBOX_URI;
            }
            return SpamMessageProvider2.SPAMSMS_INBOX_URI;
        }
        return SpamMessageProvider2.SPAM_MESSAGES_URI;
    }

    /**
     * Only the type matters: 0 maps to the spam SMS root and every other value maps to the spam
     * MMS root. The URI argument is not read.
     */
    @Override
    final android.net.Uri getUriForBox(int aMessageType, android.net.Uri aUri) {
        Uri uri;
        if (aMessageType == 0x0) {
            uri = SpamMessageProvider2.SPAMSMS_URI;
        } else {
            uri = SpamMessageProvider2.SPAMMMS_URI;
        }
        return uri;
    }

    /**
     * Selection fragment that callers can add so only rows whose hidden column is 0 are returned.
     */
    @Override
    public final String getExtraSelection() {
        return "(hidden= 0 )";
    }

    @Override
    public final Uri withId(long aMessageId, Uri aUri) {
        return Uri.parse(("content://spammms/" + aMessageId) + "/spampart");
    }

    /**
     * Returns the fixed spam part root whatever URI is passed, so every input normalizes to the
     * same value.
     */
    @Override
    public final Uri normalizeUri(Uri aUri) {
        return Uri.parse("content://spammms/spampart/");
    }

    @Override
    public final Uri appendToUri(long aMessageId, Uri aUri) {
        return Uri.parse(("content://spammms/" + aMessageId) + "/spamaddr");
    }

    @Override
    public final boolean hasUriType(int aMessageType, Uri aUri) {
        boolean ret;
        if (aUri == null || ((aMessageType != 0 || !aUri.toString().toLowerCase().startsWith(SpamMessageProvider2.SPAMSMS_URI.toString().toLowerCase())) && !aUri.toString().toLowerCase().startsWith(SpamMessageProvider2.SPAMMMS_URI.toString().toLowerCase()))) {
            ret = false;
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * Checks whether a row exists in the matching spam store under the same last path segment. The
     * cursor is closed in the finally block even when the query throws.
     */
    @Override
    public final boolean isKnownUri(Uri aUri) {
        Cursor ssv = null;
        boolean known = false;
        String part = aUri.getLastPathSegment();
        try {
            // The substring test also matches authorities such as mms-sms, so those URIs are
            // looked up in the spam SMS store; only authorities without "sms" go to the spam MMS
            // store.
            if (aUri.getAuthority().contains("sms")) {
                Uri uri = Uri.withAppendedPath(SpamMessageProvider2.SPAMSMS_URI, part);
                ssv = MmsQueryHelper.query(uri, null, null, null, null);
            } else {
                Uri uri = Uri.withAppendedPath(SpamMessageProvider2.SPAMMMS_URI, part);
                ssv = MmsQueryHelper.query(uri, null, null, null, null);
            }
            if (ssv != null && ssv.getCount() > 0) {
                known = true;
            }
        } finally {
            if (ssv != null) {
                ssv.close();
            }
        }
        return known;
    }

    /**
     * Builds the spam store URI for the id and then resolves it. The returned URI is the copy made
     * by resolveUri, and the spam source row is removed as a side effect.
     */
    @Override
    public final Uri buildUri(long aId, boolean aSend) {
        Uri uri = getUriForBox(aSend ? 0 : 132, (aSend ? mmsUri : pushUri));
        Uri.Builder builder = uri.buildUpon();
        builder.appendPath(Long.toString(aId));
        return this.resolveUri(builder.build());
    }

    /**
     * Returns null for a null URI; otherwise the result is the URI of the copied row, or null when
     * the copy failed.
     */
    @Override
    protected final Uri resolveUri(Uri aUri) {
        Uri uri;
        if (aUri == null) {
            uri = null;
        } else {
            // The authority decides the copy path: spamsms rows are imported as SMS into the inbox
            // and the app cache, and every other authority is recorded through
            // addToSpamPreferences.
            uri = (aUri.getAuthority().startsWith("spamsms") ? SpamMessageProvider2.importSpamSms(aUri) : SpamMessageProvider2.addToSpamPreferences(aUri));
            // The source spam row is deleted only when the copy returned a URI.
            if (uri != null) {
                MmsQueryHelper.delete(aUri, (String) null);
            }
        }
        return uri;
    }

    /**
     * Deletes the given ChatMessage list in up to three provider calls and returns the summed row
     * count. Messages are sorted into plain ids, OEM-type ids and two group-id lists; the first
     * deletable message is deleted last through its own URI or its ui_message id.
     */
    @Override
    protected final int deleteMessages(ArrayList aMessageArray, int aSecureDelete, Uri aUri) {
        HashMap<Long, Boolean> aGroupMap = new HashMap<>();
        ArrayList<Long> aGroupArray = new ArrayList<>();
        ArrayList<Long> aGroupMessageIds = new ArrayList<>();
        ArrayList<Long> aSpamMessageIds = new ArrayList<>();
        ArrayList<Long> aBlockedGroupArray = new ArrayList<>();
        boolean isPrivate = false;
        Uri firstMessageUri = null;
        boolean isFirst = true;
        // The raw list is cast to ChatMessage elements, so any other element type throws
        // ClassCastException here.
        for (ChatMessage aMessage : (ArrayList<ChatMessage>) aMessageArray) {
            boolean aGroup = aMessage.groupId > 0L;
            long threadId = aMessage.threadId;
            boolean aPrivate;
            // The per-thread flag is computed at most once per thread id and cached in aGroupMap,
            // so later messages of the same thread reuse it without another cache lookup.
            if (aGroupMap.containsKey(threadId)) {
                aPrivate = aGroupMap.get(threadId);
            } else if (threadId > 0L) {
                String cached = ConversationCache.getInstance().getRecipientIds(threadId, false);
                // A space in the cached recipient-id string sets the flag for the whole thread. A
                // null or space-free string clears it.
                if (cached != null && cached.contains(" ")) {
                    aPrivate = true;
                } else {
                    aPrivate = false;
                }
                aGroupMap.put(threadId, aPrivate);
            } else {
                // Messages without a positive thread id are not cached; their flag comes from a
                // blocked-word check on the reservation address.
                aPrivate = MessageActions.containsBlockedWord(aMessage.reservationAddress);
            }
            // Locked messages are kept unless aSecureDelete is exactly 1. A kept message never
            // becomes the first message and joins no list, so a list that is entirely locked
            // returns 0.
            if (aMessage.isLocked() && 1 != aSecureDelete) {
                continue;
            }
            // The first message is deleted through its own URI
            if (isFirst) {
                firstMessageUri = aMessage.getUri();
                // The first message's group is queued so its other members are deleted too.
                // OEM-type messages go to the blocked-group list, and non-OEM messages in a
                // flagged thread go to the group list. The message's own id is not added to any
                // list because the final step deletes it.
                if (aMessage.isOemType() && aMessage.groupId > 0L) {
                    aBlockedGroupArray.add(Long.valueOf(aMessage.groupId));
                } else if (aGroup && aPrivate && aMessage.groupId > 0L) {
                    aGroupMessageIds.add(Long.valueOf(aMessage.groupId));
                }
                isPrivate = aMessage.isOemType();
                isFirst = false;
                continue;
            }
            // For later messages, membership in a flagged thread's group wins over the OEM/plain
            // split: the whole group is queued by group id, not the single message.
            if (aGroup && aPrivate && aMessage.groupId > 0L) {
                if (aMessage.isOemType()) {
                    aBlockedGroupArray.add(Long.valueOf(aMessage.groupId));
                    continue;
                }
                aGroupMessageIds.add(Long.valueOf(aMessage.groupId));
                continue;
            }
            // Ungrouped OEM-type messages are deleted by id through ui_message; a positive group
            // id also queues the whole group there.
            if (aMessage.isOemType()) {
                aSpamMessageIds.add(Long.valueOf(aMessage.externalId));
                if (aMessage.groupId > 0L) {
                    aBlockedGroupArray.add(Long.valueOf(aMessage.groupId));
                }
                continue;
            }
            // All remaining messages are deleted by external id through the caller's URI.
            aGroupArray.add(Long.valueOf(aMessage.externalId));
        }
        String spamMessageCondition = null;
        String normalMessageCondition = null;
        // Despite their names, the condition built from aGroupArray is applied to aUri and the one
        // built from aSpamMessageIds is applied to ui_message.
        if (aGroupArray.size() > 0) {
            spamMessageCondition = String.format("%s IN (%s)", new Object[] { "_id", StringUtil.joinQuoted(aGroupArray, ",") });
        }
        if (aSpamMessageIds.size() > 0) {
            normalMessageCondition = String.format("%s IN (%s)", new Object[] { "_id", StringUtil.joinQuoted(aSpamMessageIds, ",") });
        }
        if (aGroupMessageIds.size() > 0) {
            // The first message's id is excluded from its group delete, so it still exists when
            // the final step deletes it by URI and its row is counted there. It is excluded only
            // when its OEM flag matches this list; otherwise -1 excludes nothing. Example: first
            // URI .../42, not OEM, groups 7 and 9 gives "_id != 42 AND group_id IN (...)" with 7
            // and 9 listed.
            int aExcludedId = -1;
            if (!isPrivate && firstMessageUri != null) {
                try {
                    aExcludedId = Integer.parseInt(firstMessageUri.getLastPathSegment());
                } catch (Exception e) {
                }
            }
            // combineOr merges the group clause with any id clause already built, so one delete
            // call covers both sets.
            spamMessageCondition = MessageDao.combineOr(spamMessageCondition, String.format("%s != %d AND %s IN (%s)", new Object[] { "_id", Integer.valueOf(aExcludedId), "group_id", StringUtil.joinQuoted(aGroupMessageIds, ",") }));
        }
        if (aBlockedGroupArray.size() > 0) {
            int aExcludedId = -1;
            if (isPrivate && firstMessageUri != null) {
                try {
                    aExcludedId = Integer.parseInt(firstMessageUri.getLastPathSegment());
                } catch (Exception e) {
                }
            }
            // Same exclusion rule, applied to OEM-type groups in ui_message: the first id is
            // excluded only when the first message was OEM type.
            normalMessageCondition = MessageDao.combineOr(normalMessageCondition, String.format("%s != %d AND %s IN (%s)", new Object[] { "_id", Integer.valueOf(aExcludedId), "group_id", StringUtil.joinQuoted(aBlockedGroupArray, ",") }));
        }
        int rowDeleted = 0;
        // A null condition means its list was empty, so that provider call is skipped and adds
        // nothing to the count.
        if (spamMessageCondition != null) {
            rowDeleted = 0 + MmsQueryHelper.delete(aUri, spamMessageCondition);
        }
        if (normalMessageCondition != null) {
            rowDeleted += MmsQueryHelper.delete(SpamMessageProvider2.UI_MESSAGE_URI, normalMessageCondition);
        }
        // An OEM-type first message is deleted from ui_message by the numeric id parsed from its
        // URI; any other first message is deleted through its own URI with no selection.
        if (firstMessageUri != null) {
            if (isPrivate) {
                long aMessageId = ContentUris.parseId(firstMessageUri);
                return rowDeleted + MmsQueryHelper.delete(TApplication.getInstance().getContentResolver(), SpamMessageProvider2.UI_MESSAGE_URI, ("_id=" + aMessageId));
            }
            return rowDeleted + MmsQueryHelper.delete(TApplication.getInstance().getContentResolver(), firstMessageUri, (String) null);
        }
        return rowDeleted;
    }

    /**
     * Reads enabled-or-not filters of filter_type 0 as NameEntry(id, filter, criteria). Returns
     * null when the query throws, yields no cursor, or has no rows, so callers must handle null as
     * well as an empty list.
     */
    @Override
    public final ArrayList listThreads() {
        ArrayList<NameEntry> aList = new ArrayList<>();
        Cursor cursor;
        try {
            cursor = MmsQueryHelper.query(SpamMessageProvider2.SPAM_FILTER_URI, null, "filter_type=0", null, null);
        } catch (Exception v3) {
            return ((ArrayList) null);
        }
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.getCount() == 0) {
                return null;
            }
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                String filter = cursor.getString(cursor.getColumnIndex("filter"));
                int criteria = cursor.getInt(cursor.getColumnIndex("criteria"));
                // Each entry is inserted at index 0, so the list is in reverse cursor order: rows
                // A, B, C yield [C, B, A].
                aList.add(0, new NameEntry(id, filter, criteria));
            }
        } finally {
            cursor.close();
        }
        return aList;
    }

    /**
     * Adds an enabled filter_type 0 row with the text and the given value as criteria, the same
     * kind of row listThreads reads back. Returns whether the insert produced a URI.
     */
    @Override
    public final boolean matchesType(String text, int filterType) {
        ContentValues values = new ContentValues();
        values.put("filter_type", Integer.valueOf(0));
        values.put("enable", Integer.valueOf(1));
        values.put("filter", text);
        values.put("criteria", Integer.valueOf(filterType));
        if (MmsQueryHelper.insert(SpamMessageProvider2.SPAM_FILTER_URI, values) != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Deletes the filter row for each entry's sequence through hasFilterId and returns false if
     * any delete removed nothing. Every entry is still tried after a failure, and a list that
     * TextValidator reports as empty returns true without deleting.
     */
    @Override
    public final boolean isValidList(ArrayList filterList) {
        boolean removed = true;
        if (!TextValidator.isEmpty(filterList)) {
            Iterator iterator = filterList.iterator();
            while (iterator.hasNext()) {
                if (!SpamMessageProvider2.hasFilterId((long) ((NameEntry) iterator.next()).sequence)) {
                    removed = false;
                }
            }
        }
        return removed;
    }

    /**
     * Same contract as isValidList, but the list holds Integer filter ids rather than NameEntry
     * objects. A non-Integer element throws ClassCastException.
     */
    @Override
    public final boolean allValid(ArrayList filterList) {
        boolean removed = true;
        if (!TextValidator.isEmpty(filterList)) {
            for (int i = 0; i < filterList.size(); i = i + 1) {
                if (!SpamMessageProvider2.hasFilterId((long) ((Integer) filterList.get(i)).intValue())) {
                    removed = false;
                }
            }
        }
        return removed;
    }

    /**
     * Deletes the spam-filter row with this _id and reports true only when at least one row was
     * removed; an unknown id gives false.
     */
    private static boolean hasFilterId(long aFilterId) {
        StringBuilder v3 = new StringBuilder().append("_id = ").append(aFilterId);
        if (MmsQueryHelper.delete(SpamMessageProvider2.SPAM_FILTER_URI, v3.toString()) > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads filter_type 1 rows, the kind isSupported inserts. Returns null for a missing cursor or
     * no rows.
     */
    @Override
    public final ArrayList listMessages() {
        Cursor cursor = MmsQueryHelper.query(SpamMessageProvider2.SPAM_FILTER_URI, null, "filter_type=1", null, null);
        ArrayList<Object[]> aList = new ArrayList<>();
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.getCount() == 0) {
                return null;
            }
            while (cursor.moveToNext()) {
                // Each entry is a three-slot array holding the _id and the filter text; the third
                // slot is left null.
                Object[] entry = new Object[3];
                entry[0] = cursor.getInt(cursor.getColumnIndex("_id"));
                entry[1] = cursor.getString(cursor.getColumnIndex("filter"));
                aList.add(entry);
            }
        } finally {
            cursor.close();
        }
        return aList;
    }

    /**
     * Adds an enabled filter_type 1 row with criteria 0 for the given text. Returns true when the
     * provider returned a URI for the new row.
     */
    @Override
    public final boolean isSupported(String aFilter) {
        ContentValues values = new ContentValues();
        values.put("filter_type", Integer.valueOf(1));
        values.put("enable", Integer.valueOf(1));
        values.put("filter", aFilter);
        values.put("criteria", Integer.valueOf(0));
        if (MmsQueryHelper.insert(SpamMessageProvider2.SPAM_FILTER_URI, values) != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Below KitKat the bytes are decoded with the platform default charset; from KitKat on, the
     * conversion is delegated to AddressCodec.encode.
     */
    @Override
    public final String decodeText(byte[] aBytes) {
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ? new String(aBytes) : AddressCodec.encode(aBytes));
    }

    /**
     * A null string gives an empty array rather than null, so callers can always read the length.
     */
    @Override
    public final byte[] toBytes(String aString) {
        byte[] bytes;
        if (aString == null) {
            bytes = new byte[0];
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // ISO-8859-1 maps each char to one byte, so a 5-char string yields 5 bytes;
                // characters above U+00FF are replaced by the charset's substitute byte. The
                // exception branch also falls back to an empty array.
                bytes = aString.getBytes("iso-8859-1");
            } catch (UnsupportedEncodingException e) {
                bytes = new byte[0];
            }
        } else {
            bytes = aString.getBytes();
        }
        return bytes;
    }

    /**
     * Copies every row of the spam SMS cursor into the SMS inbox and then into the app message
     * cache. Returns the URI from the last row's insert, so a null insert on the final row yields
     * null even if earlier rows were copied.
     */
    private static android.net.Uri importSpamSms(android.net.Uri aUri) {
        Uri insertedUri = null;
        Cursor cursor = MmsQueryHelper.query(aUri, null, null, null, null);
        if (cursor != null) {
            ContentValues values = new ContentValues();
            try {
                while (cursor.moveToNext()) {
                    // The shared ContentValues is cleared for each row so that columns from the
                    // previous row cannot leak into the next insert.
                    values.clear();
                    values.put("address", cursor.getString(cursor.getColumnIndex("address")));
                    values.put("date", Long.valueOf(cursor.getLong(cursor.getColumnIndex("date"))));
                    values.put("protocol", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("protocol"))));
                    values.put("seen", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("seen"))));
                    values.put("subject", cursor.getString(cursor.getColumnIndex("subject")));
                    values.put("reply_path_present", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("reply_path_present"))));
                    values.put("service_center", cursor.getString(cursor.getColumnIndex("service_center")));
                    values.put("body", cursor.getString(cursor.getColumnIndex("body")));
                    String address = values.getAsString("address");
                    // The thread id is resolved from the copied address before the insert, so the
                    // inbox row joins the conversation for that sender.
                    values.put("thread_id", Long.valueOf(ThreadIdHelper.getThreadId(address)));
                    values.put("read", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("read"))));
                    // The inbox insert goes through the application's content resolver; only a
                    // non-null result continues to the cache step.
                    insertedUri = TApplication.getInstance().getContentResolver().insert(com.skt.prod.oma.SmsInbox.CONTENT_URI, values);
                    if (insertedUri != null) {
                        // The cache record is keyed by the new inbox id, and the fields converted
                        // from the inbox values are merged over the base SMS values.
                        ContentValues messageValues = MmsPartHelper.buildSmsMessageValues(ContentUris.parseId(insertedUri), false);
                        ContentValues msgHelper2ContentValues = MmsPartHelper.convertToMessageValues(values, true);
                        if (!TextValidator.isEmpty(msgHelper2ContentValues)) {
                            messageValues.putAll(msgHelper2ContentValues);
                        }
                        String text = messageValues.getAsString("text");
                        if (TextValidator.isNotEmpty(text)) {
                            List cached = SpanFinder.findSpans(text);
                            // Only the first span found in the text drives the URL preview state,
                            // and it is applied only when that span is non-empty.
                            if (!TextValidator.isEmpty(cached) && TextValidator.isNotEmpty((String) cached.get(0))) {
                                ContactUpdater.setUrlPreviewState(messageValues, address, (String) cached.get(0));
                            }
                        }
                        // The cached copy is stored with status, box and send all set to 0 before
                        // insertMessage.
                        messageValues.put("status", Integer.valueOf(0));
                        messageValues.put("box", Integer.valueOf(0));
                        messageValues.put("send", Integer.valueOf(0));
                        MessageCache.getInstance();
                        MessageCache.insertMessage(messageValues, true);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return insertedUri;
    }

    /**
     * Records a non-SMS spam row under a fixed spam content URI, keeping the source URI string
     * and, when readable, its read flag. The source row is deleted only after that insert
     * succeeds.
     */
    private static android.net.Uri addToSpamPreferences(android.net.Uri aUri) {
        ContentValues values = new ContentValues();
        Cursor cursor = MmsQueryHelper.query(aUri, null, null, null, null);
        if (cursor != null) {
            try {
                // Only the first row is read. Any exception while reading is swallowed, so the
                // insert can proceed without a read value.
                if (cursor.moveToFirst()) {
                    values.put("read", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("read"))));
                }
            } catch (Exception v10) {
            } finally {
                cursor.close();
            }
        }
        // The full source URI is stored so the recorded entry still points at the original row
        // after it is deleted.
        values.put("uri", aUri.toString());
        Uri insertedUri = MmsQueryHelper.insert(Uri.parse("content://com.skt.prod.tmessage/spam/samsung"), values);
        if (insertedUri != null) {
            MmsQueryHelper.delete(aUri, (String) null);
        }
        return insertedUri;
    }

    @Override
    public final boolean supportsMms() {
        return true;
    }

    /**
     * Writes group_type into the caller's ContentValues and returns that same object, so the
     * argument is changed in place.
     */
    @Override
    public final ContentValues convertValues(int aGroupType, ContentValues aValues) {
        aValues.put("group_type", Integer.valueOf(aGroupType));
        return aValues;
    }

    /**
     * Chooses a box value from the row, checked in order: hidden equal to 1 gives 14 when a
     * positive group_id is present and 11 otherwise, reserved equal to 1 gives 15, and any other
     * row uses the base class. A missing column (index -1) skips its check.
     */
    @Override
    public final int updateFromCursor(boolean aOutgoing, Cursor aCursor) {
        int box;
        int groupIdColumn = aCursor.getColumnIndex("group_id");
        int hiddenColumn = aCursor.getColumnIndex("hidden");
        if (hiddenColumn < 0 || aCursor.getInt(hiddenColumn) != 1) {
            int reservedColumn = aCursor.getColumnIndex("reserved");
            if (reservedColumn < 0 || aCursor.getInt(reservedColumn) != 1) {
                box = super.updateFromCursor(aOutgoing, aCursor);
            } else {
                box = 0xf;
            }
        } else {
            // The group_id column must have an index above 0 as well as a positive value. A row
            // with hidden=1 and group_id=5 gives 14, and the same row with group_id=0 gives 11.
            box = ((groupIdColumn <= 0 || aCursor.getLong(groupIdColumn) <= 0) ? 0xb : 0xe);
        }
        return box;
    }

    /**
     * Mirror of updateFromCursor for ContentValues: null values give -1, then the same hidden,
     * reserved and group_id rules give 14, 11 or 15 before falling back to the base class.
     */
    @Override
    public final int updateRecord(boolean aOutgoing, ContentValues aValues) {
        int ret;
        if (aValues == null) {
            ret = -1;
        } else if (!aValues.containsKey("hidden") || aValues.getAsInteger("hidden").intValue() != 1) {
            if (!aValues.containsKey("reserved") || aValues.getAsInteger("reserved").intValue() != 1) {
                ret = super.updateRecord(aOutgoing, aValues);
            } else {
                ret = 0xf;
            }
        } else {
            ret = ((!aValues.containsKey("group_id") || aValues.getAsLong("group_id").longValue() <= 0) ? 0xb : 0xe);
        }
        return ret;
    }

    /**
     * Builds one SQL union over the messages table for the selection fragment aAddress, ordered by
     * newest timestamp first with no limit. The variable names do not match their contents, so the
     * comments below give each select's actual filter.
     */
    @Override
    public final String buildUnionQuery(String aAddress) {
        String smsDeletedMessageCondition = "box = 13 AND status = 1 AND message_type = 0";
        String mmsDeletedMessageCondition = "box = 13 AND status = 1 AND message_type = 1";
        // Select 1: SMS rows with box 13 and status 1 that match aAddress, collapsed to one row
        // per positive group_id. Select 2, on the next line, takes the same filter for MMS without
        // grouping.
        String validSenderCondition = MessageDao.combineAnd(aAddress, smsDeletedMessageCondition);
        mmsDeletedMessageCondition = MessageDao.combineAnd(aAddress, mmsDeletedMessageCondition);
        // This base adds MessageDao.VISIBLE_CONDITION to aAddress and is reused by the last three
        // selects before the variable is overwritten.
        String normalizeAddressCondtion = MessageDao.combineAnd(MessageDao.VISIBLE_CONDITION, aAddress);
        smsDeletedMessageCondition = MessageDao.combineAnd("message_type = 0", normalizeAddressCondtion);
        // Select 3 is visible SMS rows grouped by positive group_id; select 4 is visible SMS rows
        // with group_id 0, ungrouped; select 5 (the reassigned variable) is visible MMS rows.
        String mmsDeletedGroupMessageCondition = MessageDao.combineAnd("message_type = 0 AND group_id = 0", normalizeAddressCondtion);
        normalizeAddressCondtion = MessageDao.combineAnd("message_type = 1", normalizeAddressCondtion);
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("messages");
        // All five selects use a null projection, so every column of the table is returned. The
        // grouped selects yield one row per group, which lets a multi-part SMS group appear once.
        String[] unionQueries = new String[] { queryBuilder.buildQuery(null, validSenderCondition, "group_id", "group_id > 0", null, null), queryBuilder.buildQuery(null, mmsDeletedMessageCondition, null, null, null, null), queryBuilder.buildQuery(null, smsDeletedMessageCondition, "group_id", "group_id > 0", null, null), queryBuilder.buildQuery(null, mmsDeletedGroupMessageCondition, null, null, null, null), queryBuilder.buildQuery(null, normalizeAddressCondtion, null, null, null, null) };
        // The ORDER BY applies to the whole union, so the order of the five selects in the array
        // does not affect the result order.
        return queryBuilder.buildUnionQuery(unionQueries, "timestamp DESC", null);
    }

    /**
     * Sets each message's visibility to the number of comma-separated self addresses, then derives
     * extraState and status for grouped messages from the per-group counts of the thread.
     */
    @Override
    public final void insertAddress(List msgList, long threadId, String selfAddresses) {
        if (!TextValidator.isEmpty(msgList)) {
            int addrCount;
            if (TextValidator.isBlank(selfAddresses)) {
                addrCount = 0;
            } else {
                // For example, "a,b,c" gives 3. A blank string gives 0 without splitting.
                addrCount = selfAddresses.split(",").length;
            }
            Map groupCountMap = SpamMessageProvider2.getGroupStatusCounts(threadId);
            Iterator iter = msgList.iterator();
            while (iter.hasNext()) {
                ChatMessage msg = (ChatMessage) iter.next();
                msg.visibility = addrCount;
                // Messages without a positive group id, or whose group has no counted rows, keep
                // their existing extraState and status.
                if (msg.groupId > 0L && groupCountMap.containsKey(Long.valueOf(msg.groupId))) {
                    Integer[] counts = (Integer[]) groupCountMap.get(Long.valueOf(msg.groupId));
                    // extraState = status-64 count + address count - message count. For example, 1
                    // + 3 - 3 = 1 gives status 64, while 0 + 3 - 3 = 0 gives status 0; any
                    // status-128 row in the group forces 128 first.
                    msg.extraState = counts[1].intValue() + addrCount - counts[0].intValue();
                    if (counts[2].intValue() > 0) {
                        msg.status = 128;
                    } else if (msg.extraState > 0) {
                        msg.status = 64;
                    } else {
                        msg.status = 0;
                    }
                }
            }
        }
    }

    /**
     * Returns a map from group_id to [message count, status-64 count, status-128 count] for one
     * thread. A negative thread id, an unavailable database or any query exception gives an empty
     * or partial map, never null.
     */
    private static Map getGroupStatusCounts(long aThreadId) {
        HashMap<Long, Integer[]> aGroupStatusHashMap = new HashMap<>();
        if (aThreadId >= 0) {
            Cursor cursor = null;
            try {
                SQLiteDatabase database = TMessageDatabaseHelper.getInstance().openDatabase(false);
                if (database != null) {
                    // Counts only SMS rows (message_type 0) in the thread that have a positive
                    // group_id and a box other than 11 or 13. The SUM of each comparison counts
                    // the rows where it is true.
                    cursor = database.query("messages", new String[] { "group_id", "COUNT(_id) AS message_count", "SUM(status=64 ) AS sending_count", "SUM(status=128 ) AS failed_count" }, String.format("%s=%s AND %s=%d AND %s > 0 AND %s NOT IN (%d, %d)", new Object[] { "thread_id", Long.valueOf(aThreadId), "message_type", Integer.valueOf(0), "group_id", "box", Integer.valueOf(11), Integer.valueOf(13), }), null, "group_id", null, null);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            // message, sending and failed counts per group
                            Integer[] counts = { cursor.getInt(1), cursor.getInt(2), cursor.getInt(3) };
                            aGroupStatusHashMap.put(cursor.getLong(0), counts);
                        }
                    }
                }
            } catch (Exception v14) {
            } finally {
                // The cursor is closed through the helper in the finally block, including when the
                // query threw.
                TMessageDatabaseHelper.closeCursor(cursor);
            }
        }
        return aGroupStatusHashMap;
    }

    /**
     * Before Marshmallow this returns null without querying. From Marshmallow on, it queries
     * ui_message for rows with negative remote_id, combined with the caller's selection.
     */
    @Override
    public final Cursor queryProjection(String[] aProjection, String aSelection) {
        boolean marshmallowOrLater = AppUtils.isMarshmallowOrLater();
        Cursor supportsMmsCursor = null;
        if (marshmallowOrLater) {
            String newSelection;
            boolean isEmpty = TextValidator.isBlank(aSelection);
            if (isEmpty) {
                newSelection = "remote_id< 0";
            } else {
                newSelection = MessageDao.combineAnd("remote_id< 0", aSelection);
            }
            // The grouping is appended to the selection text because the query call takes no
            // separate grouping argument. For example, "thread_id=5" becomes the combined
            // remote_id and thread_id condition followed by " GROUP BY group_id".
            newSelection = newSelection + String.format(" GROUP BY %s", new Object[] { "group_id" });
            supportsMmsCursor = MmsQueryHelper.query(SpamMessageProvider2.UI_MESSAGE_URI, aProjection, newSelection, null, null);
        }
        return supportsMmsCursor;
    }

    /**
     * Converts one ui_message row to app message values. Before Marshmallow the result is an empty
     * ContentValues.
     */
    @Override
    public final ContentValues cursorToValues(Cursor aCursor) {
        ContentValues values = new ContentValues();
        if (AppUtils.isMarshmallowOrLater()) {
            long primaryId = aCursor.getLong(aCursor.getColumnIndex("_id"));
            String transportType = aCursor.getString(aCursor.getColumnIndex("transport_type"));
            // Only the exact value "sms" selects the SMS branch; every other transport type is
            // handled as MMS.
            boolean isTypeSms = transportType.equals("sms");
            if (isTypeSms) {
                values.put("message_type", Integer.valueOf(0));
                values.put("timestamp", Long.valueOf(aCursor.getLong(aCursor.getColumnIndex("date"))));
                values.put("text", aCursor.getString(aCursor.getColumnIndex("content")));
                // Hidden SMS rows get box 14 directly; other rows have their box_type mapped
                // through mapType with true for SMS.
                if (aCursor.getInt(aCursor.getColumnIndex("hidden")) != 1) {
                    values.put("box", Integer.valueOf(mapType(true, aCursor.getInt(aCursor.getColumnIndex("box_type")))));
                } else {
                    values.put("box", Integer.valueOf(0xe));
                }
            } else {
                values.put("message_type", Integer.valueOf(1));
                values.put("timestamp", Long.valueOf(aCursor.getLong(aCursor.getColumnIndex("date"))));
                values.put("box", Integer.valueOf(mapType(false, aCursor.getInt(aCursor.getColumnIndex("box_type")))));
                values.put("download", Integer.valueOf(2));
                // MMS text and attachment count come from the row's sibling parts through
                // loadHelper. When it returns null or an empty helper, those keys are left unset.
                MessageHelper helper = this.loadHelper(primaryId);
                if (helper != null && !helper.isEmpty()) {
                    values.put("attachment_count", Integer.valueOf(helper.attachmentCount));
                    values.put("text", helper.text);
                    values.put("download", Integer.valueOf(2));
                    int i = 0;
                    if (helper.auth) {
                        i = 1;
                    }
                    values.put("auth", Integer.valueOf(i));
                }
            }
            // oem_uri points back at the source ui_message row, and external_id keeps the same id
            // for later lookups.
            Uri aOemUri = ContentUris.withAppendedId(SpamMessageProvider2.UI_MESSAGE_URI, primaryId);
            values.put("oem_uri", aOemUri.toString());
            values.put("group_id", Long.valueOf(aCursor.getLong(aCursor.getColumnIndex("group_id"))));
            values.put("address", aCursor.getString(aCursor.getColumnIndex("address")));
            values.put("send", Integer.valueOf(1));
            values.put("status", Integer.valueOf(64));
            values.put("thread_id", Long.valueOf(aCursor.getLong(aCursor.getColumnIndex("thread_id"))));
            values.put("external_id", Long.valueOf(primaryId));
            // The message id is the transport prefix plus "Other:" and the row id. For example,
            // MMS row 812 gives "MMS-Other:812".
            String messageId = isTypeSms ? "SMS-" : "MMS-";
            messageId = (messageId + "Other:") + String.valueOf(primaryId);
            values.put("message_id", messageId);
        }
        return values;
    }

    /**
     * Collects the text and the non-text part count of an MMS from the ui_message part rows that
     * share its group_id. Returns null before Marshmallow, for a group id of 0 or below, or when
     * the part query gives no cursor.
     */
    @Override
    public final MessageHelper loadHelper(long aPrimaryId) {
        MessageHelper messageHelper = null;
        if (AppUtils.isMarshmallowOrLater()) {
            long aGroupId = SpamMessageProvider2.getGroupIdForMessage(aPrimaryId);
            if (aGroupId > 0) {
                // Part rows are the rows with transport_type 'mms_part' in the same group; the
                // message row itself is not matched by this filter.
                String selection = ("group_id=" + aGroupId) + " AND transport_type='mms_part'";
                Cursor cursor = MmsQueryHelper.query(SpamMessageProvider2.UI_MESSAGE_URI, null, selection, null, null);
                if (cursor != null) {
                    int imageCount = 0;
                    String curText = "";
                    try {
                        while (cursor.moveToNext()) {
                            String contentType = cursor.getString(cursor.getColumnIndex("content_type"));
                            if (TextValidator.isEmpty(contentType)) {
                                String partName = cursor.getString(cursor.getColumnIndex("file_name"));
                                boolean isBlank = TextValidator.isBlank(partName);
                                if (isBlank) {
                                    contentType = "text/plain";
                                } else {
                                    contentType = "application/*";
                                }
                            }
                            if ("text/plain".equalsIgnoreCase(contentType)) {
                                String text = cursor.getString(cursor.getColumnIndex("content"));
                                if (!TextValidator.isEmpty(text)) {
                                    if (TextValidator.isEmpty(curText)) {
                                        curText = text;
                                    } else {
                                        curText = (curText + "\n") + text;
                                    }
                                }
                            } else {
                                imageCount = imageCount + 1;
                            }
                        }
                        // The helper is created even when no parts matched, in which case it holds
                        // a count of 0 and empty text.
                        messageHelper = new MessageHelper(imageCount, curText, false);
                    } finally {
                        cursor.close();
                    }
                }
            }
        }
        return messageHelper;
    }

    /**
     * Builds the attachment list for an MMS from its group's part rows, leaving out SMIL and
     * text/plain parts. Returns null before Marshmallow or for a group id of 0 or below, and an
     * empty list when the part query gives no cursor.
     */
    @Override
    public final ArrayList loadParts(long aPrimaryId) {
        ArrayList<Attachment2> ret = null;
        if (AppUtils.isMarshmallowOrLater()) {
            long aGroupId = SpamMessageProvider2.getGroupIdForMessage(aPrimaryId);
            // The list is created before the query, so a group with no usable parts yields an
            // empty list rather than null.
            if (aGroupId > 0) {
                ret = new ArrayList<>();
                String selection = ("group_id=" + aGroupId) + " AND transport_type='mms_part'";
                Cursor cursor = MmsQueryHelper.query(SpamMessageProvider2.UI_MESSAGE_URI, null, selection, null, null);
                if (cursor != null) {
                    try {
                        while (cursor.moveToNext()) {
                            try {
                            String data = cursor.getString(cursor.getColumnIndex("content"));
                            String type = cursor.getString(cursor.getColumnIndex("content_type"));
                            if (type == null) {
                                type = "";
                            } else {
                                type = type.toLowerCase();
                            }
                            String partFileName = cursor.getString(cursor.getColumnIndex("file_name"));
                            if (partFileName != null) {
                                // Only the segment after the last slash is kept as the name. For
                                // example, "dir/sub/photo.jpg" becomes "photo.jpg".
                                if (partFileName.contains("/")) {
                                    int lastIndex = partFileName.lastIndexOf("/");
                                    partFileName = partFileName.substring(lastIndex + 1);
                                }
                            }
                            // Missing name or type: read them from the part's own content URI
                            if ((TextValidator.isBlank(partFileName)) || (TextValidator.isBlank(type)) || (false) ==
                                    (MimeTypes.isSupportedMimeType(type.toLowerCase()))) {
                                // A part with no content and a non-text type cannot be looked up,
                                // so it is skipped here before the lookup query.
                                if (!MimeTypes.isTextType(type) && TextValidator.isBlank(data)) {
                                    continue;
                                }
                                // The content column is treated as a URI, and the part's own
                                // provider supplies mime_type and _display_name for whichever of
                                // type and name is missing or unsupported.
                                Cursor partCursor = MmsQueryHelper.query(Uri.parse(data), null, null, null, null);
                                if (partCursor != null) {
                                    try {
                                        if (partCursor.moveToFirst()) {
                                            if ((false) == (MimeTypes.isSupportedMimeType(type))) {
                                                type = partCursor.getString(partCursor.getColumnIndex("mime_type"));
                                            }
                                            if (TextValidator.isBlank(partFileName)) {
                                                partFileName = partCursor.getString(partCursor.getColumnIndex("_display_name"));
                                            }
                                        }
                                    } catch (Exception v21) {
                                    } finally {
                                        partCursor.close();
                                    }
                                }
                            }
                            // Parts that still lack content or a type after the lookup are dropped
                            // without an attachment.
                            if (!TextValidator.isBlank(data) && !TextValidator.isBlank(type)) {
                                Attachment2 part = null;
                                try {
                                    // SMIL and plain-text parts are skipped here because
                                    // loadHelper already gathers the plain text.
                                    if ("application/smil".equalsIgnoreCase(type)) {
                                        continue;
                                    } else if ("text/plain".equalsIgnoreCase(type)) {
                                        continue;
                                    } else if (!MimeTypes.VCARD_TYPE.equalsIgnoreCase(type) && !"text/x-vtodo".equalsIgnoreCase(type) && !MimeTypes.VCALENDAR_TYPE.equalsIgnoreCase(type)) {
                                        if (MimeTypes.isTextType(type)) {
                                            part = new Attachment2(Uri.parse(data), type, partFileName, 0, 0);
                                        } else if (MimeTypes.isImageType(type)) {
                                            Uri partURI = Uri.parse(data);
                                            int[] size = MmsPartHelper.getImageSize(partURI);
                                            // An image whose size cannot be read as two positive
                                            // values is turned into an "Unsupported" attachment by
                                            // the catch below instead of being dropped.
                                            if (size == null || (size.length != 2) || (size[0] <= 0) || (size[1] <= 0)) {
                                                throw new UnsupportedContentException("createMediaModelFromPart(), Broken Image");
                                            }
                                            part = new Attachment2(partURI, type, partFileName, size[0], size[1]);
                                        } else if (MimeTypes.isVideoType(type)) {
                                            // Video parts get the movie-thumbnail dimensions from
                                            // resources as their size rather than a measured size.
                                            int ww = (int) TApplication.getInstance().getResources().getDimension(R.dimen.mms_movie_thumb_width);
                                            int wh = (int) TApplication.getInstance().getResources().getDimension(R.dimen.mms_movie_thumb_height);
                                            part = new Attachment2(Uri.parse(data), type, partFileName, ww, wh);
                                        } else if (MimeTypes.isAudioType(type)) {
                                            part = new Attachment2(Uri.parse(data), type, partFileName, 0, 0);
                                        } else {
                                            part = new Attachment2(Uri.parse(data), type, partFileName, 0, 0);
                                        }
                                    } else {
                                        part = new Attachment2(Uri.parse(data), type, partFileName, 0, 0);
                                    }
                                } catch (UnsupportedContentException e) {
                                    // The attachment keeps its URI and name but gets the type
                                    // "Unsupported", so it is still listed.
                                    part = new Attachment2(Uri.parse(data), "Unsupported", partFileName, 0, 0);
                                }
                                // Any other exception while building a row is caught by the outer
                                // per-row handler, so only that part is skipped and the loop moves
                                // on.
                                ret.add(part);
                            }
                            } catch (Exception e1) {
                            }
                        }
                    } finally {
                        cursor.close();
                    }
                }
            }
        }
        return ret;
    }

    private static long getGroupIdForMessage(long aPrimaryId) {
        // Returns -1 before Marshmallow or when no row has this id. A stored group_id of 0 is
        // returned as 0, which callers treat as having no group parts.
        long ret = -1;
        if (AppUtils.isMarshmallowOrLater()) {
            String selection = "_id=" + aPrimaryId;
            // Only the group_id column of the first matching row is read.
            Cursor cursor = MmsQueryHelper.query(SpamMessageProvider2.UI_MESSAGE_URI, new String[] { "group_id" }, selection, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        ret = cursor.getLong(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return ret;
    }
}
