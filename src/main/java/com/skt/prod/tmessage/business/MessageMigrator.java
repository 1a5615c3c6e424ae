/*
 * Reads rows from the device SMS, MMS and spam provider tables through MmsQueryHelper, turns each
 * row into a ChatMessage and queues a MessageDao insert for it. Each migrate method walks its
 * cursor once in _id order and flushes queued inserts with MessageDao.applyOperations whenever its
 * own batch threshold is passed. It returns the inserts still pending, which the caller must
 * apply. migratedCount is shared by all three methods and only grows, so sendProgress reports
 * progress across the whole run against totalCount.
 */
package com.skt.prod.tmessage.business;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.LongSparseArray;
import android.util.SparseArray;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.MessageStore;
import com.skt.prod.oma.MmsUris;
import com.skt.prod.oma.mms.helper.MessageHelper;
import com.skt.prod.oma.mms.helper.MmsPartHelper;
import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.oma.oem.util.OemHelper;
import com.skt.prod.oma.oem.spam.DeviceProvider;
import static com.skt.prod.oma.oem.spam.MessageStore.CELL_BROADCAST_ADDRESS_PATTERN;
import com.skt.prod.oma.oem.spam.ProviderFactory;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.attachment.MmsPartUtils;
import com.skt.prod.tmessage.cache.ConversationCache;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.model.ChatMessage;

import java.util.ArrayList;

/**
 * Copies messages from the device's SMS, MMS and spam provider tables
 * into the T-Message database and broadcasts the progress.
 */
public final class MessageMigrator {

    private static String emptyString = "";

    /**
     * Total that sendProgress reports against. The methods here only read it.
     */
    int totalCount = 0;
    /**
     * Running count of converted rows across every migrate call. It is incremented only after a
     * row's insert is queued, so rows that threw are not counted.
     */
    int migratedCount = 0;

    MessageMigrator() {
    }

    /**
     * Holder idiom: MessageMigratorHolder is initialized on the first call, so the single instance
     * is created lazily, and class loading makes that creation thread-safe.
     */
    public static MessageMigrator getInstance() {
        return MessageMigratorHolder.instance;
    }

    /**
     * Counts total messages in the source device databases.
     *
     * @return total count of the source messages
     */
    static int countMessages() {
        // Each cursor is only counted and then closed, and a null cursor adds 0. The spam table is
        // counted only on Samsung devices, while migrateProviderMessages reads it whenever the
        // provider has a content URI.
        int total = 0;

        // This is the same source that migrateSmsMessages walks.
        Cursor cursor = MmsQueryHelper.query(
                MessageStore.MmsMessageUri, null, null, null, "_id ASC");
        if (cursor != null) {
            total += cursor.getCount();
            cursor.close();
        }

        // This is the same source that migrateMmsMessages walks.
        cursor = MmsQueryHelper.query(
                MmsUris.SmsUri, null, null, null, "_id ASC");
        if (cursor != null) {
            total += cursor.getCount();
            cursor.close();
        }

        // Spam provider table
        DeviceProvider spamProvider = ProviderFactory.createProvider();
        if (DeviceProfile.isSamsung()) {
            cursor = MmsQueryHelper.query(
                    spamProvider.getContentUri(),
                    spamProvider.getColumns(),
                    null, null, "_id ASC");
            if (cursor != null) {
                total += cursor.getCount();
                cursor.close();
            }
        }

        return total;
    }

    /**
     * Migrates SMS messages.
     *
     * @return the insert operations not yet applied
     */
    final ArrayList migrateSmsMessages() {
        ArrayList operations = new ArrayList();
        int batchSize = 0;

        // The provider's cursor readers derive box, status, oemBoxType and locked for each row.
        // They are passed true here and false in migrateMmsMessages.
        DeviceProvider spamProvider = ProviderFactory.createProvider();

        Cursor cursor = MmsQueryHelper.query(
                MessageStore.MmsMessageUri, null, null, null, "_id ASC");

        if (cursor != null) {
            cursor.getCount();

            try {
                if (cursor.moveToFirst()) {
                    // Column indexes are looked up once, before the loop. getColumnIndex returns
                    // -1 for a missing column, which is why colGroupId is tested before it is
                    // read.
                    int colId = cursor.getColumnIndex("_id");
                    int colDate = cursor.getColumnIndex("date");
                    int colThreadId = cursor.getColumnIndex("thread_id");
                    int colAddress = cursor.getColumnIndex("address");
                    int colBody = cursor.getColumnIndex("body");
                    int colRead = cursor.getColumnIndex("read");
                    int colGroupId = cursor.getColumnIndex("group_id");

                    do {
                        try {
                            int externalId = cursor.getInt(colId);
                            long date = cursor.getLong(colDate);
                            int threadId = cursor.getInt(colThreadId);
                            String address = cursor.getString(colAddress);
                            String body = cursor.getString(colBody);
                            int box = spamProvider.updateFromCursor(true, cursor);
                            int read = cursor.getInt(colRead);

                            ChatMessage message = new ChatMessage();
                            message.setTimestamp(date);
                            message.threadId = threadId;
                            message.address = address;
                            message.text = body;
                            message.box = box;
                            // A derived box of 11 gives the SMS-SPAM: prefix; any other box gives
                            // SMS:. For example, _id 42 with box 11 becomes SMS-SPAM:42.
                            message.messageId = box == 11
                                    ? "SMS-SPAM:" + String.valueOf(externalId)
                                    : "SMS:" + String.valueOf(externalId);
                            message.messageType = 0;
                            message.externalId = externalId;
                            message.send = message.isRegular() ? 1 : 0;
                            message.status = spamProvider.deleteFromCursor(true, cursor);
                            message.read = read;
                            message.download = 0;
                            message.oemBoxType = spamProvider.countUnread(true, cursor);
                            message.locked = spamProvider.countRows(cursor);

                            if (colGroupId >= 0) {
                                message.groupId = cursor.getLong(colGroupId);
                            }

                            // Empty address: take the thread's cached address if it matches the OEM pattern
                            if (TextValidator.isBlank(message.address)) {
                                // The fallback runs only on Foxconn devices and only for a
                                // non-negative thread id. The cached address is kept only if
                                // CELL_BROADCAST_ADDRESS_PATTERN finds a match in it; otherwise
                                // the address stays blank.
                                if (message.threadId >= 0L && DeviceProfile.isFoxconn()) {
                                    String resolved = ConversationCache.getInstance()
                                            .resolveAddress(message.threadId, true);
                                    if (resolved != null) {
                                        if (CELL_BROADCAST_ADDRESS_PATTERN
                                                .matcher(resolved).find()) {
                                            message.address = resolved;
                                        }
                                    }
                                }
                            }

                            // The insert is only queued here. Nothing is written until a batch
                            // flush below or until the caller applies the returned list.
                            operations.add(MessageDao.buildInsert(message.toContentValues()));

                            // The counter and the progress broadcast advance only for rows that
                            // got this far; an exception anywhere above skips both.
                            migratedCount++;
                            sendProgress(migratedCount);
                        } catch (Exception e) {
                            // skip individual failures
                        }

                        // Apply the pending batch once more than 5000 rows were read
                        int nextBatchSize = batchSize + 1;
                        // batchSize counts rows since the last flush, including failed rows, and
                        // is tested before it is bumped. So the first flush happens on row 5002
                        // with up to 5002 inserts, and then every 5002 rows. If none of those rows
                        // produced an insert, the flush waits for the next row that does.
                        if (batchSize > 5000 && operations.size() > 0) {
                            MessageDao.applyOperations(operations, true);
                            nextBatchSize = 0;
                            operations.clear();
                        }
                        batchSize = nextBatchSize;

                    } while (cursor.moveToNext());
                }
            } finally {
                // Runs even when a flush throws. An exception from applyOperations is outside the
                // per-row catch, so it leaves the method.
                cursor.close();
            }
        }

        // Holds the inserts queued since the last flush, possibly none.
        return operations;
    }

    /**
     * Migrates MMS messages.
     *
     * @return the insert operations not yet applied
     */
    final ArrayList migrateMmsMessages() {
        ArrayList operations = new ArrayList();
        int batchSize = 0;

        DeviceProvider spamProvider = ProviderFactory.createProvider();

        // Reads MmsUris.SmsUri using the MMS column names below.
        Cursor cursor = MmsQueryHelper.query(
                MmsUris.SmsUri, null, null, null, "_id ASC");

        if (cursor != null) {
            cursor.getCount();
            // All parts are fetched in one query up front. groupPositionsByMessageId groups
            // partCursor positions by message id, so each row below looks up its own part
            // positions instead of querying again.
            Cursor partCursor = MmsPartHelper.queryAllParts();

            // Address cache keyed by thread ID
            LongSparseArray addressCache = new LongSparseArray();

            try {
                SparseArray positionsByMessage =
                        MmsPartHelper.groupPositionsByMessageId(partCursor);

                if (cursor.moveToFirst()) {
                    int colId = cursor.getColumnIndex("_id");
                    int colDate = cursor.getColumnIndex("date");
                    int colThreadId = cursor.getColumnIndex("thread_id");
                    int colMid = cursor.getColumnIndex("m_id");
                    int colSub = cursor.getColumnIndex("sub");
                    int colRead = cursor.getColumnIndex("read");
                    int colCtl = cursor.getColumnIndex("ct_l");
                    int colType = cursor.getColumnIndex("m_type");
                    int colGroupId = cursor.getColumnIndex("group_id");

                    do {
                        try {
                            int externalId = cursor.getInt(colId);

                            ChatMessage message = new ChatMessage();
                            // Scaled by 1000 because the telephony MMS date is in seconds, while
                            // the SMS pass uses its date as read. For example, 2 becomes 2000.
                            message.setTimestamp(cursor.getLong(colDate) * 1000L);
                            message.threadId = cursor.getInt(colThreadId);
                            message.box = spamProvider.updateFromCursor(false, cursor);
                            // Same prefix rule as the SMS pass, using MMS-SPAM: and MMS:.
                            message.messageId = message.box == 11
                                    ? "MMS-SPAM:" + String.valueOf(externalId)
                                    : "MMS:" + String.valueOf(externalId);
                            message.messageType = 1;
                            message.send = message.isRegular() ? 1 : 0;
                            message.externalId = externalId;
                            message.externalMid = cursor.getString(colMid);
                            message.read = cursor.getInt(colRead);
                            message.contentLocation = cursor.getString(colCtl);
                            // download is 0 only when m_type equals 130, and 1 for any other
                            // value.
                            message.download = cursor.getInt(colType) == 130 ? 0 : 1;

                            if (colGroupId >= 0) {
                                message.groupId = cursor.getLong(colGroupId);
                            }

                            // Parse MMS parts
                            ArrayList positions =
                                    (ArrayList) positionsByMessage.get(externalId);
                            MessageHelper mmsInfo = MmsPartHelper.buildMmsInfo(
                                    partCursor, positions);

                            // A non-null mmsInfo replaces the timestamp from the date column and
                            // supplies text and the attachment count. A null one leaves the scaled
                            // date and no text.
                            if (mmsInfo != null) {
                                message.setTimestamp(mmsInfo.timestamp);
                                message.text = mmsInfo.text;
                                message.setAttachmentCount(mmsInfo.attachmentCount);
                            }

                            message.oemBoxType = spamProvider.countUnread(false, cursor);
                            message.locked = spamProvider.countRows(cursor);

                            String subject = cursor.getString(colSub);
                            // new String(byte[]) decodes the bytes from toBytes with the platform
                            // default charset.
                            message.mmsSubject = new String(
                                    spamProvider.toBytes(subject));
                            message.status = spamProvider.deleteFromCursor(false, cursor);

                            // Look up address from cache or compute
                            String address = (String) addressCache.get(message.threadId);
                            if (address == null) {
                                address = MmsPartUtils.getAddressList(
                                        externalId, false, message.isSent());
                                if (message.threadId > 0L) {
                                    addressCache.put(message.threadId, address);
                                }
                            }
                            message.address = address;

                            operations.add(MessageDao.buildInsert(message.toContentValues()));

                            migratedCount++;
                            sendProgress(migratedCount);
                        } catch (Exception e) {
                            // skip individual failures
                        }

                        // Apply the pending batch once more than 1000 rows were read
                        int nextBatchSize = batchSize + 1;
                        // Same batching as the SMS pass with a lower threshold: the first flush
                        // happens on row 1002, then every 1002 rows.
                        if (batchSize > 1000 && operations.size() > 0) {
                            MessageDao.applyOperations(operations, true);
                            nextBatchSize = 0;
                            operations.clear();
                        }
                        batchSize = nextBatchSize;

                    } while (cursor.moveToNext());
                }
            } finally {
                // cursor is known to be non-null here, but partCursor may be null, hence the
                // check.
                cursor.close();
                if (partCursor != null) {
                    partCursor.close();
                }
            }
        }

        return operations;
    }

    /**
     * Migrates spam provider messages.
     *
     * @return the insert operations not yet applied
     */
    final ArrayList migrateProviderMessages() {
        ArrayList operations = new ArrayList();
        int batchSize = 0;

        DeviceProvider spamProvider = ProviderFactory.createProvider();
        // A null content URI means no spam table is read, and an empty list is returned.
        Uri contentUri = spamProvider.getContentUri();

        if (contentUri != null) {
            Cursor cursor = MmsQueryHelper.query(
                    contentUri, spamProvider.getColumns(),
                    null, null, "_id ASC");

            if (cursor != null) {
                cursor.getCount();

                try {
                    if (cursor.moveToFirst()) {
                        // transport_type selects the SMS or MMS mapping for each row. sub_cs is
                        // the charset passed with sub to OemHelper.decode.
                        int colType = cursor.getColumnIndex("transport_type");
                        int colId = cursor.getColumnIndex("_id");
                        int colDate = cursor.getColumnIndex("date");
                        int colThreadId = cursor.getColumnIndex("thread_id");
                        int colAddress = cursor.getColumnIndex("address");
                        int colBody = cursor.getColumnIndex("body");
                        int colRead = cursor.getColumnIndex("read");
                        int colGroupId = cursor.getColumnIndex("group_id");
                        int colMid = cursor.getColumnIndex("m_id");
                        int colSub = cursor.getColumnIndex("sub");
                        int colSubCs = cursor.getColumnIndex("sub_cs");
                        int colCtl = cursor.getColumnIndex("ct_l");
                        int colCtType = cursor.getColumnIndex("m_type");

                        do {
                            try {
                                int externalId = cursor.getInt(colId);
                                ChatMessage message = new ChatMessage();
                                message.threadId = cursor.getInt(colThreadId);
                                message.text = cursor.getString(colBody);
                                message.externalId = externalId;
                                // Every row here is stored with box 11, status 0 and oemBoxType 0
                                // regardless of its own columns, and every row gets one of the
                                // -SPAM: id prefixes below.
                                message.box = 11;
                                message.send = message.isRegular() ? 1 : 0;
                                message.status = 0;
                                message.read = cursor.getInt(colRead);
                                message.oemBoxType = 0;
                                message.locked = spamProvider.countRows(cursor);

                                if (colGroupId >= 0) {
                                    message.groupId = cursor.getLong(colGroupId);
                                }

                                String transport = cursor.getString(colType);
                                // The comparison ignores case, so both sms and SMS take this
                                // branch, and any other value takes the MMS branch. A null
                                // transport_type throws here, and the catch skips that row.
                                if (transport.equalsIgnoreCase("sms")) {
                                    message.messageId = "SMS-SPAM:" + String.valueOf(externalId);
                                    message.setTimestamp(cursor.getLong(colDate));
                                    message.messageType = 0;
                                    message.address = cursor.getString(colAddress);
                                    message.download = 0;
                                } else {
                                    message.messageId = "MMS-SPAM:" + String.valueOf(externalId);
                                    // The date is scaled from seconds as in migrateMmsMessages,
                                    // then replaced by mmsInfo's timestamp when part info is
                                    // found. getAddressList and getMmsInfo are passed true here,
                                    // and migrateMmsMessages passes false.
                                    message.setTimestamp(cursor.getLong(colDate) * 1000L);
                                    message.messageType = 1;
                                    message.contentLocation = cursor.getString(colCtl);
                                    message.address = MmsPartUtils.getAddressList(
                                            externalId, true, message.isSent());
                                    message.download = cursor.getInt(colCtType) == 130 ? 0 : 1;

                                    MessageHelper mmsInfo =
                                            MmsPartHelper.getMmsInfo(externalId, true);
                                    if (mmsInfo != null) {
                                        message.setTimestamp(mmsInfo.timestamp);
                                        message.text = mmsInfo.text;
                                        message.setAttachmentCount(mmsInfo.attachmentCount);
                                    }

                                    message.mmsSubject = OemHelper.decode(
                                            cursor.getString(colSub),
                                            cursor.getInt(colSubCs));
                                    message.externalMid = cursor.getString(colMid);
                                }

                                operations.add(MessageDao.buildInsert(message.toContentValues()));

                                migratedCount++;
                                sendProgress(migratedCount);
                            } catch (Exception e) {
                                // skip individual failures
                            }

                            // Apply the pending batch once more than 2000 rows were read
                            int nextBatchSize = batchSize + 1;
                            // The first flush happens on row 2002, then every 2002 rows.
                            if (batchSize > 2000 && operations.size() > 0) {
                                MessageDao.applyOperations(operations, true);
                                nextBatchSize = 0;
                                operations.clear();
                            }
                            batchSize = nextBatchSize;

                        } while (cursor.moveToNext());
                    }
                } finally {
                    cursor.close();
                }
            }
        }

        return operations;
    }

    /**
     * Sends a broadcast with migration progress.
     */
    private void sendProgress(int current) {
        // Fires on every tenth count and on the final one. For example, with totalCount 1234 it
        // fires at 10, 20 and so on up to 1230, then at 1234. With totalCount 0, only multiples of
        // ten fire.
        if (current % 10 == 0 || current == totalCount) {
            Intent intent = new Intent("MIGRATION_COUNT");
            String totalStr = AppUtils.formatGroupedInteger(totalCount);
            String currentStr = AppUtils.formatGroupedInteger(current);
            intent.putExtra("total", totalCount);
            intent.putExtra("index", current);
            // Receivers get the raw total and index as ints, plus a preformatted (current/total)
            // label built with AppUtils.formatGroupedInteger.
            intent.putExtra("migration_count", "(" + currentStr + "/" + totalStr + ")");
            LocalBroadcastManager.getInstance(
                    TApplication.getInstance()).sendBroadcast(intent);
        }
    }
}
