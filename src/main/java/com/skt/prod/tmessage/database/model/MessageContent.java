/*
 * Holds one content string with its id and turns only the content into a column value, leaving id
 * unwritten.
 */
package com.skt.prod.tmessage.database.model;

import android.content.ContentValues;

public final class MessageContent {

    public long id;
    public String content;

    public final ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("content", content);
        return values;
    }

}
