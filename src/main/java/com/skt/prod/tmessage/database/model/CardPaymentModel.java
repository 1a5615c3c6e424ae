/*
 * Carries one payment-style message record between memory and a database row: toContentValues
 * copies the public fields into column-keyed values for insert or update, and readFromCursor fills
 * the same fields back from the cursor's current row. Both methods use the same column names, with
 * cardNumber stored as cardnum, so a field round-trips only if it appears in both. Nothing is
 * checked or converted beyond the Java types of the put and get calls, and the object is plain
 * mutable state shared by whoever holds it.
 */
package com.skt.prod.tmessage.database.model;

import android.content.ContentValues;
import android.database.Cursor;

public final class CardPaymentModel {



    ///////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Field
    //
    ///////////////////////////////////////////////////////////////////////////////////////////////

    public long id;

    public long msgId;
    public long threadId;
    public int categoryId;
    public long patternId;
    public String patternResult;
    public long date;
    public String address;
    public String body;
    public int matchingType;
    public String precondCd;
    public String precondRegExp;
    public String patternRegexp;
    public String extraInfo;
    public long companyId;
    public String brand;
    public double payment;
    public String yyyymmdd;
    public String yyyymm;
    public String cardNumber;
    public String currency;
    public String deliveryCompany;
    public String invoiceNumber;
    /**
     * Private with no accessor here, so it gets a value only through readFromCursor and reaches
     * the database only through toContentValues as the hidden column.
     */
    private int hidden;
    public String protocol;
    public String mId;



    ///////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Method
    //
    ///////////////////////////////////////////////////////////////////////////////////////////////

    public final ContentValues toContentValues() {
        // The row key id is not put into these values, so an insert or update built from them
        // never sets the _id column from this object.
        final ContentValues values = new ContentValues();

        values.put("msg_id", msgId);
        values.put("thread_id", threadId);
        values.put("category_id", categoryId);
        values.put("date", date);
        values.put("address", address);
        values.put("body", body);
        values.put("protocol", protocol);
        values.put("m_id", mId);
        values.put("company_id", companyId);
        values.put("brand", brand);
        values.put("payment", payment);
        values.put("currency", currency);
        // The field and column names differ here: cardNumber is stored under cardnum, and
        // readFromCursor reads it back from that same column.
        values.put("cardnum", cardNumber);
        values.put("yyyymm", yyyymm);
        values.put("yyyymmdd", yyyymmdd);
        values.put("delivery_company", deliveryCompany);
        values.put("invoice_number", invoiceNumber);
        values.put("pattern_id", patternId);
        values.put("matching_type", matchingType);
        values.put("pattern_regexp", patternRegexp);
        values.put("extra_info", extraInfo);
        values.put("precond_cd", precondCd);
        values.put("precond_reg_exp", precondRegExp);
        values.put("pattern_result", patternResult);
        values.put("hidden", hidden);


        return values;
    }


    /**
     * Reads the row the cursor currently points at, so the caller must position it first, for
     * example with moveToNext. Each column index is looked up by name on every call, so reading
     * many rows repeats all these lookups; MessageModel instead takes indices cached once in
     * MessageColumnIndices.
     */
    public final void readFromCursor(final Cursor cursor) {
        // id is filled from _id even though toContentValues never writes it, so it holds the key
        // already stored for the row.
        id = cursor.getLong(cursor.getColumnIndex("_id"));

        msgId = cursor.getLong(cursor.getColumnIndex("msg_id"));
        threadId = cursor.getInt(cursor.getColumnIndex("thread_id"));
        categoryId = cursor.getInt(cursor.getColumnIndex("category_id"));
        date = cursor.getLong(cursor.getColumnIndex("date"));
        address = cursor.getString(cursor.getColumnIndex("address"));
        body = cursor.getString(cursor.getColumnIndex("body"));
        protocol = cursor.getString(cursor.getColumnIndex("protocol"));
        mId = cursor.getString(cursor.getColumnIndex("m_id"));
        companyId = cursor.getLong(cursor.getColumnIndex("company_id"));
        brand = cursor.getString(cursor.getColumnIndex("brand"));
        payment = cursor.getDouble(cursor.getColumnIndex("payment"));
        currency = cursor.getString(cursor.getColumnIndex("currency"));
        yyyymm = cursor.getString(cursor.getColumnIndex("yyyymm"));
        yyyymmdd = cursor.getString(cursor.getColumnIndex("yyyymmdd"));
        cardNumber = cursor.getString(cursor.getColumnIndex("cardnum"));
        deliveryCompany = cursor.getString(cursor.getColumnIndex("delivery_company"));
        invoiceNumber = cursor.getString(cursor.getColumnIndex("invoice_number"));
        patternId = cursor.getInt(cursor.getColumnIndex("pattern_id"));
        matchingType = cursor.getInt(cursor.getColumnIndex("matching_type"));
        patternRegexp = cursor.getString(cursor.getColumnIndex("pattern_regexp"));
        extraInfo = cursor.getString(cursor.getColumnIndex("extra_info"));
        precondCd = cursor.getString(cursor.getColumnIndex("precond_cd"));
        precondRegExp = cursor.getString(cursor.getColumnIndex("precond_reg_exp"));
        patternResult = cursor.getString(cursor.getColumnIndex("pattern_result"));
        // This is the only place the private hidden field gets a value other than its default of
        // 0.
        hidden = cursor.getInt(cursor.getColumnIndex("hidden"));

    }



}
