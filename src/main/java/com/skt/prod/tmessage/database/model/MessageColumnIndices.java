/*
 * Resolves, once per cursor, the position of each message-table column, so that
 * MessageModel.readFromCursor can read every row by stored integers instead of name lookups. Build
 * one instance right after a query and pass it with each row; the indices are tied to that
 * cursor's projection and column order. Fields left package-private are still reachable from
 * MessageModel, which sits in the same package.
 */
package com.skt.prod.tmessage.database.model;

import android.database.Cursor;

/**
 * Every index is final and set exactly once in the constructor, so one instance can be shared
 * across all rows of the same cursor without change.
 */
public final class MessageColumnIndices {

    public final int idIndex;
    public final int groupIdIndex;
    public final int messageIdIndex;
    public final int threadIdIndex;
    public final int addressIndex;
    public final int reservationAddressIndex;
    public final int textIndex;
    final int mmsSubjectIndex;
    public final int timestampIndex;
    final int mmsExpiredDateIndex;
    final int reservationInsertedTimestampIndex;
    public final int messageTypeIndex;
    public final int statusIndex;
    final int attachmentUriIndex;
    final int attachmentContentTypeIndex;
    final int attachmentContentTypeListIndex;
    final int attachmentCountIndex;
    final int attachmentWidthListIndex;
    final int attachmentHeightListIndex;
    public final int externalIdIndex;
    final int externalMidIndex;
    public final int boxIndex;
    final int readIndex;
    public final int downloadIndex;
    final int lockedIndex;
    final int sendIndex;
    final int contentLocationIndex;
    final int oemBoxTypeIndex;
    final int categorizedIndex;
    final int authIndex;
    final int contentUrlIndex;
    final int reportIndex;
    final int memoIndex;
    final int reservationRemindIndex;
    final int urlPreviewStateIndex;
    final int oemUriIndex;

    /**
     * getColumnIndex returns -1 for a column absent from the cursor and no check is made here, so
     * a query whose projection omits a column leaves -1 in the matching field, which
     * readFromCursor then passes to the cursor getters.
     */
    public MessageColumnIndices(final Cursor cursor) {
        idIndex = cursor.getColumnIndex("_id");
        groupIdIndex = cursor.getColumnIndex("group_id");
        messageIdIndex = cursor.getColumnIndex("message_id");
        threadIdIndex = cursor.getColumnIndex("thread_id");
        addressIndex = cursor.getColumnIndex("address");
        reservationAddressIndex = cursor.getColumnIndex("reservation_address");
        textIndex = cursor.getColumnIndex("text");
        mmsSubjectIndex = cursor.getColumnIndex("mms_subject");
        timestampIndex = cursor.getColumnIndex("timestamp");
        mmsExpiredDateIndex = cursor.getColumnIndex("mms_expired_date");
        reservationInsertedTimestampIndex = cursor.getColumnIndex("reservation_inserted_timestamp");
        messageTypeIndex = cursor.getColumnIndex("message_type");
        statusIndex = cursor.getColumnIndex("status");
        attachmentUriIndex = cursor.getColumnIndex("attachment_uri");
        attachmentContentTypeIndex = cursor.getColumnIndex("attachment_content_type");
        attachmentContentTypeListIndex = cursor.getColumnIndex("attachment_content_type_list");
        attachmentCountIndex = cursor.getColumnIndex("attachment_count");
        attachmentWidthListIndex = cursor.getColumnIndex("attachment_width_list");
        attachmentHeightListIndex = cursor.getColumnIndex("attachment_height_list");
        externalIdIndex = cursor.getColumnIndex("external_id");
        externalMidIndex = cursor.getColumnIndex("external_mid");
        boxIndex = cursor.getColumnIndex("box");
        readIndex = cursor.getColumnIndex("read");
        downloadIndex = cursor.getColumnIndex("download");
        lockedIndex = cursor.getColumnIndex("locked");
        sendIndex = cursor.getColumnIndex("send");
        // The field is contentLocationIndex but the column is ct_l, the same key
        // MessageModel.toContentValues writes for contentLocation.
        contentLocationIndex = cursor.getColumnIndex("ct_l");
        oemBoxTypeIndex = cursor.getColumnIndex("oem_box_type");
        categorizedIndex = cursor.getColumnIndex("categorized");
        authIndex = cursor.getColumnIndex("auth");
        contentUrlIndex = cursor.getColumnIndex("content_url");
        reportIndex = cursor.getColumnIndex("report");
        memoIndex = cursor.getColumnIndex("memo");
        reservationRemindIndex = cursor.getColumnIndex("reservation_remind");
        urlPreviewStateIndex = cursor.getColumnIndex("url_preview_state");
        oemUriIndex = cursor.getColumnIndex("oem_uri");
    }

}
