/*
 * Holds one pattern row, a matching type with its regular expression plus a precondition code, a
 * precondition expression and extra info, filled from a cursor by column name.
 */
package com.skt.prod.tmessage.database.model;

import android.database.Cursor;

public class PatternModel {
    private static String empty = "";



    ///////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Field
    //
    ///////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 패턴 ID.
     */
    public int patternId;

    /**
     * 패턴 세트.
     */
    public int patternSet;

    /**
     * 매칭 타입.
     */
    public int matchingType;

    /**
     * 패턴 정규식.
     */
    public String patternRegexp;

    /**
     * 프리컨드 코드.
     */
    public int precondCd;

    /**
     * 프리컨드 정규식.
     */
    public String precondRegExp;

    /**
     * 패턴 부가정보.
     */
    public String extraInfo;



    ///////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Method
    //
    ///////////////////////////////////////////////////////////////////////////////////////////////

    public final void readFromCursor(final Cursor cursor) {
        // Reads the cursor's current row, looking each index up by name on every call; a column
        // missing from the query gives -1 from getColumnIndex, which is passed on unchecked. The
        // class offers no toContentValues, so this method is its only link to a row.
        patternId = cursor.getInt(cursor.getColumnIndex("pattern_id"));
        patternSet = cursor.getInt(cursor.getColumnIndex("pattern_set"));
        matchingType = cursor.getInt(cursor.getColumnIndex("matching_type"));
        patternRegexp = cursor.getString(cursor.getColumnIndex("pattern_regexp"));
        precondCd = cursor.getInt(cursor.getColumnIndex("precond_cd"));
        precondRegExp = cursor.getString(cursor.getColumnIndex("precond_reg_exp"));
        extraInfo = cursor.getString(cursor.getColumnIndex("extra_info"));
    }

}
