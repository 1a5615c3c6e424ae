/*
 * Holds one company record, identified by a company id and tied to a category, address, name,
 * second name and business info text. It copies the record between a database cursor and
 * ContentValues using the same column names both ways.
 */
package com.skt.prod.tmessage.database.model;

import android.content.ContentValues;
import android.database.Cursor;

public class CompanyDataModel {

    private static String TAG = "";

    public long id = 0;
    public long companyId = 0;
    public int categoryId = 0;
    public String address;
    public String name;
    public String secondName;
    public String businessInfo;
    public int hasCategory = 0;

    /**
     * Looks each column up by name on every call. All eight columns must be in the cursor, which
     * must already be on a row.
     */
    public final void readFromCursor(Cursor cursor) {
        id              = cursor.getLong(cursor.getColumnIndex("_id"));
        companyId       = cursor.getLong(cursor.getColumnIndex("company_id"));
        categoryId      = cursor.getInt(cursor.getColumnIndex("category_id"));
        address         = cursor.getString(cursor.getColumnIndex("address"));
        name            = cursor.getString(cursor.getColumnIndex("name"));
        secondName      = cursor.getString(cursor.getColumnIndex("name2"));
        businessInfo    = cursor.getString(cursor.getColumnIndex("bi"));
        hasCategory     = cursor.getInt(cursor.getColumnIndex("has_category"));
    }

    /**
     * Leaves out _id, so the local row id is not part of the written values.
     */
    public final ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("company_id",    companyId);
        contentValues.put("category_id",   categoryId);
        contentValues.put("address",       address);
        contentValues.put("name",          name);
        contentValues.put("name2",         secondName);
        contentValues.put("bi",            businessInfo);
        contentValues.put("has_category",  hasCategory);
        return contentValues;
    }

}
