/*
 * Tracks one parcel delivery: sender company address, invoice number, item, status code and text,
 * location, update time and the latest related message. readFromCursor and toContentValues map the
 * same eleven columns, with _id also read. needsRefresh uses updatedAt to decide when the status
 * is stale.
 */
package com.skt.prod.tmessage.database.model;

import android.content.ContentValues;
import android.database.Cursor;

public final class DeliveryDataModel {

    public long id = 0;

    public String deliveryCompanyAddress;
    public String invoiceNumber;
    public String deliveryItemName;
    public int deliveryStatus;
    public String deliveryStatusText;
    public String deliveryLocation;

    public long updatedAt = 0;
    public long lastMessageAt = 0;
    public String lastMessageAddress;

    public int hidden = 0;
    public int migrationMessage = 0;
    /**
     * Neither read from nor written to the database by this class.
     */
    public int extraFlag;

    /**
     * Status 30 is the only value counted as delivered.
     */
    public final boolean isDelivered() { return this.deliveryStatus == 30; }
    /**
     * True when not delivered and more than 900000 ms have passed since updatedAt. For example, an
     * update 16 minutes ago gives 960000 > 900000, so a refresh is due. With updatedAt still 0,
     * any non-delivered item needs a refresh at once.
     */
    public final boolean needsRefresh() {
        return !isDelivered()
                // 15분 지나면 Refresh 필요
                && (System.currentTimeMillis() - this.updatedAt) > ((15) * 60 * 1000L);
    }

    public DeliveryDataModel() {
        super();
    }

    /**
     * id and extraFlag are not included.
     */
    public final ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("delivery_company_address", deliveryCompanyAddress);
        contentValues.put("invoice_number", invoiceNumber);
        contentValues.put("delivery_item_name", deliveryItemName);
        contentValues.put("delivery_status", deliveryStatus);
        contentValues.put("delivery_status_text", deliveryStatusText);
        contentValues.put("delivery_location", deliveryLocation);
        contentValues.put("updated_at", updatedAt);
        contentValues.put("last_message_at", lastMessageAt);
        contentValues.put("last_message_address", lastMessageAddress);
        contentValues.put("hidden", this.hidden);
        contentValues.put("migration_message", this.migrationMessage);
        return contentValues;
    }

    /**
     * The cursor must be on a row and hold every column named here.
     */
    public final void readFromCursor(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndex("_id"));
        deliveryCompanyAddress = cursor.getString(cursor.getColumnIndex("delivery_company_address"));
        invoiceNumber = cursor.getString(cursor.getColumnIndex("invoice_number"));
        deliveryItemName = cursor.getString(cursor.getColumnIndex("delivery_item_name"));
        deliveryStatus = cursor.getInt(cursor.getColumnIndex("delivery_status"));
        deliveryStatusText = cursor.getString(cursor.getColumnIndex("delivery_status_text"));
        deliveryLocation = cursor.getString(cursor.getColumnIndex("delivery_location"));
        updatedAt = cursor.getLong(cursor.getColumnIndex("updated_at"));
        lastMessageAt = cursor.getLong(cursor.getColumnIndex("last_message_at"));
        lastMessageAddress = cursor.getString(cursor.getColumnIndex("last_message_address"));
        this.hidden = cursor.getInt(cursor.getColumnIndex("hidden"));
        this.migrationMessage = cursor.getInt(cursor.getColumnIndex("migration_message"));
    }
}
