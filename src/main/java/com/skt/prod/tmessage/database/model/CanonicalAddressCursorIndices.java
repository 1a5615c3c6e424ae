/*
 * Resolves the column positions of a canonical address cursor once, so rows can be read by index
 * without a name lookup each time.
 */
package com.skt.prod.tmessage.database.model;

import android.database.Cursor;

public final class CanonicalAddressCursorIndices {

    public final int idIndex;
    public final int addressIndex;
    public final int normalizedAddressIndex;
    public final int contactIdIndex;
    public final int companyIdIndex;
    public final int spamIndex;
    /**
     * Android's getColumnIndex gives -1 for a column the cursor lacks, so each field must be
     * checked before use with such a cursor.
     */
    public CanonicalAddressCursorIndices(Cursor cursor) {
        super();
        idIndex                 = cursor.getColumnIndex("_id");
        addressIndex            = cursor.getColumnIndex("address");
        normalizedAddressIndex  = cursor.getColumnIndex("normalized_address");
        contactIdIndex          = cursor.getColumnIndex("contact_id");
        companyIdIndex          = cursor.getColumnIndex("company_id");
        spamIndex               = cursor.getColumnIndex("spam");
    }

}
