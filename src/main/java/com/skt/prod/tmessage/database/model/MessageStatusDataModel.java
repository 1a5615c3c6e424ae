/*
 * Holds a message's type, id and status and writes them as ContentValues under the type,
 * message_id and status columns for a single row.
 */
package com.skt.prod.tmessage.database.model;

import android.content.ContentValues;

public final class MessageStatusDataModel
{
    public long type;
    public String messageId;
    public int status;


    public final ContentValues toContentValues()
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put("type", type);
        contentValues.put("message_id", messageId);
        contentValues.put("status", status);

        return contentValues;
    }

}
