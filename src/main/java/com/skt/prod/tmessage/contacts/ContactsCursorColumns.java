/*
 * Looks up the column positions of a Data cursor once, so the row loop in
 * ContactsLoadTask2.queryDataRows can read each value by index. The Phone number, type and label
 * constants name the generic data1 to data3 columns, which email rows use for their address, type
 * and label too; getColumnIndex returns -1 for a column the cursor lacks.
 */
package com.skt.prod.tmessage.contacts;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

final class ContactsCursorColumns {

    final int contactIdColumn;
    final int data1Column;
    final int data2Column;
    final int data3Column;
    final int displayNameColumn;
    final int mimetypeColumn;
    final ContactsLoadTask2 owner;
    final int starredColumn;

    public ContactsCursorColumns(ContactsLoadTask2 owner, Cursor cursor) {
        this.owner = owner;
        contactIdColumn = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
        displayNameColumn = cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
        starredColumn = cursor.getColumnIndex(ContactsContract.Data.STARRED);
        mimetypeColumn = cursor.getColumnIndex(ContactsContract.Data.MIMETYPE);
        data1Column = cursor.getColumnIndex(Phone.NUMBER);
        data2Column = cursor.getColumnIndex(Phone.TYPE);
        data3Column = cursor.getColumnIndex(Phone.LABEL);
    }
}
