/*
 * Holds one row of the message table plus a few UI-only fields and moves it between a Cursor and
 * ContentValues. readFromCursor takes the current row together with a MessageColumnIndices built
 * from the same cursor, while toContentValues writes most fields back under the same column names,
 * including _id. Several integer columns act as flags read through small accessors that treat only
 * the value 1 as true. The row id and timestamp are also exposed through the TimedRecord
 * interface.
 */
package com.skt.prod.tmessage.database.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.database.model.timed.TimedRecord;

import java.util.ArrayList;

public class MessageModel implements TimedRecord {

    // 메시지 DB 테이블에 있는 칼럼명

    public long id;
    public String messageId;
    public String oemUri;
    public long groupId;
    public long threadId;
    public String reservationAddress;
    public int status;
    protected int attachmentCount;
    public String attachmentUri;
    public int messageType;
    public long externalId;
    public String externalMid;
    public long reservationInsertedTimestamp;
    public int send;
    /**
     * Kept as the int column value; setAuth writes 1 or 0 and isAuth is true only for exactly 1,
     * so any other stored number reads as false.
     */
    private int auth;
    public int urlPreviewState;
    public String contentUrl;
    public int oemBoxType;
    public int categorized;
    private int report;
    public String memo;
    public String address;
    /**
     * Protected, and set only through setTimestamp or readFromCursor; getTimestamp and
     * getUpdatedAt both return it.
     */
    protected long timestamp;
    private String attachmentWidthList;
    private String attachmentHeightList;
    public String text;
    public String mmsSubject;
    public int box;
    public int read;
    public int download;
    public int locked;
    public String contentLocation;
    public long mmsExpiredDate ;
    public int reservationRemind;



    // 부가변수. DB 컬럼과 무관함.

    public int visibility = 1;
    public boolean checked = false;
    public int extraState = 0;


    public final long getId() {
        return id;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    // TimedRecord: the row id and the message time.
    @Override
    public final long getCreatedAt() {
        // A model never read from the database keeps id 0 and so reports 0 as its creation value.
        return id;
    }

    @Override
    public final long getUpdatedAt() {
        return timestamp;
    }

    public final void setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
    }


    public final int getAttachmentCount() {
        return attachmentCount;
    }

    public final void setAttachmentCount(final int attachmentCount) {
        this.attachmentCount = attachmentCount;
    }

    /**
     * Not final, so a subclass can override it; readFromCursor goes through this setter rather
     * than the field, so such an override also runs for every row read.
     */
    public void setAttachmentUri(final String attachmentUri) {
        this.attachmentUri = attachmentUri;
    }

    /**
     * locked, send and reservationRemind are int columns too, and each of these checks is true
     * only when the stored value is exactly 1.
     */
    public final boolean isLocked() {
        return this.locked == 1;
    }

    public final boolean isSent() {
        return this.send == 1;
    }

    public final void setAuth(final boolean auth) {
        this.auth = auth ? 1 : 0;
    }

    public final boolean isAuth() {
        return this.auth == 1;
    }

    public final ArrayList getContentUrls() {
        // A blank value by TextValidator.isBlank, or the literal N, means there are no URLs;
        // anything else is handed to AppUtils.splitToList with a space as the separator.
        if (!TextValidator.isBlank(contentUrl) && !"N".equals(contentUrl)) {
            return AppUtils.splitToList(contentUrl, " ");
        }

        // A new empty list rather than null, so callers can iterate the result without a null
        // check.
        return new ArrayList();
    }

    public final String getMemo() {
        // Callers never receive null: a missing memo reads as an empty string while the field
        // itself stays null.
        return this.memo == null ? "" : this.memo;
    }

    public final boolean isReservationRemind() {
        return reservationRemind == 1;
    }

    /**
     * The cursor must already be on the wanted row, and columns must come from this same cursor,
     * since every get uses the stored index without checking it.
     */
    public final void readFromCursor(final Cursor cursor, final MessageColumnIndices columns) {
        id = cursor.getLong(columns.idIndex);
        groupId = cursor.getLong(columns.groupIdIndex);
        messageId = cursor.getString(columns.messageIdIndex);
        threadId = cursor.getInt(columns.threadIdIndex);
        address = cursor.getString(columns.addressIndex);
        reservationAddress = cursor.getString(columns.reservationAddressIndex);
        text = cursor.getString(columns.textIndex);
        mmsSubject = cursor.getString(columns.mmsSubjectIndex);
        timestamp = cursor.getLong(columns.timestampIndex);
        mmsExpiredDate = cursor.getLong(columns.mmsExpiredDateIndex);
        reservationInsertedTimestamp = cursor.getLong(columns.reservationInsertedTimestampIndex);
        messageType = cursor.getInt(columns.messageTypeIndex);
        status = cursor.getInt(columns.statusIndex);
        setAttachmentUri(cursor.getString(columns.attachmentUriIndex));
        attachmentCount = cursor.getInt(columns.attachmentCountIndex);
        attachmentWidthList = cursor.getString(columns.attachmentWidthListIndex);
        attachmentHeightList = cursor.getString(columns.attachmentHeightListIndex);
        externalId = cursor.getInt(columns.externalIdIndex);
        externalMid = cursor.getString(columns.externalMidIndex);
        box = cursor.getInt(columns.boxIndex);
        read = cursor.getInt(columns.readIndex);
        download = cursor.getInt(columns.downloadIndex);
        locked = cursor.getInt(columns.lockedIndex);
        contentLocation = cursor.getString(columns.contentLocationIndex);
        send = cursor.getInt(columns.sendIndex);
        oemBoxType = cursor.getInt(columns.oemBoxTypeIndex);
        categorized = cursor.getInt(columns.categorizedIndex);
        auth = cursor.getInt(columns.authIndex);
        contentUrl = cursor.getString(columns.contentUrlIndex);
        report = cursor.getInt(columns.reportIndex);
        memo = cursor.getString(columns.memoIndex);
        reservationRemind = cursor.getInt(columns.reservationRemindIndex);
        urlPreviewState = cursor.getInt(columns.urlPreviewStateIndex);
        oemUri = cursor.getString(columns.oemUriIndex);
    }

    /**
     * memo is read by readFromCursor but not put here, so an update built from these values leaves
     * the stored memo as it was.
     */
    public final ContentValues toContentValues() {
        final ContentValues values = new ContentValues();
        // Written with whatever id holds, which is 0 for a model never filled from a cursor.
        values.put("_id", id);
        values.put("group_id", groupId);
        values.put("message_id", messageId);
        values.put("thread_id", threadId);
        values.put("address", address);
        values.put("reservation_address", reservationAddress);
        values.put("text", text);
        values.put("mms_subject", mmsSubject);
        values.put("timestamp", timestamp);
        values.put("mms_expired_date", mmsExpiredDate);
        values.put("reservation_inserted_timestamp", reservationInsertedTimestamp);
        values.put("message_type", messageType);
        values.put("status", status);
        values.put("attachment_uri", attachmentUri);
        values.put("attachment_count", attachmentCount);
        values.put("attachment_width_list", attachmentWidthList);
        values.put("attachment_height_list", attachmentHeightList);
        values.put("external_id", externalId);
        values.put("external_mid", externalMid);
        values.put("box", box);
        values.put("read", read);
        values.put("download", download);
        values.put("locked", locked);
        values.put("ct_l", contentLocation);
        values.put("send", send);
        values.put("oem_box_type", oemBoxType);
        values.put("categorized", categorized);
        values.put("auth", auth);
        values.put("content_url", contentUrl);
        values.put("report", report);
        values.put("reservation_remind", reservationRemind);
        values.put("url_preview_state", urlPreviewState);
        values.put("oem_uri", oemUri);
        return values;
    }
}
