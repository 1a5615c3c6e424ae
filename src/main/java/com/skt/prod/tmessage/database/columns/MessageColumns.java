/*
 * Column projection for reading message rows from the messages table.
 */
package com.skt.prod.tmessage.database.columns;

import android.provider.BaseColumns;

public interface MessageColumns extends BaseColumns
{
    /**
     * Lists all 36 messages columns in the same order as onCreate's CREATE TABLE, so a cursor from
     * this projection has _id at index 0 and oem_uri at 35. In older databases, memo,
     * reservation_remind, url_preview_state and oem_uri exist only after onUpgrade adds them.
     */
    public static final String[] MESSAGE_PROJECTION = { "_id", "message_id", "thread_id", "address", "reservation_address", "text", "mms_subject", "timestamp", "mms_expired_date", "reservation_inserted_timestamp", "message_type", "status", "attachment_uri", "attachment_content_type", "attachment_content_type_list", "attachment_count", "attachment_width_list", "attachment_height_list", "external_id", "external_mid", "box", "read", "download", "locked", "ct_l", "group_id", "send", "oem_box_type", "categorized", "auth", "content_url", "report", "memo", "reservation_remind", "url_preview_state", "oem_uri" };
}
