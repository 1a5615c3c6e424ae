/*
 * Holds one message pattern row: a company and pattern id, a matching regular expression, a
 * precondition expression, display names and an edit timestamp. Alongside these are validation
 * fields comparing server and client results for a sample sender and message. readFromCursor and
 * toContentValues use the same uppercase column names, with _id read but never written.
 */
package com.skt.prod.tmessage.database.model;

import android.content.ContentValues;
import android.database.Cursor;

public final class SmsPatternDataModel {

    public long id = 0;
    public long companyId = 0;
    public long patternId = 0;
    public String regExp;			// 매칭
    public String precondRegExp;		// 선행조건
    public String patternExtraName;
    public String editYmdt;
    public String matchingName;		// 매칭명
    public String includeName;		// 포함명
    public String preconditionName;	// 선행명

    // Validation DB
    public String sender;
    public String sms;
    public String serverResult;
    public String clientResult;
    /**
     * Starts at 999 until a cursor value replaces it, and the value is written back as is.
     */
    public int assertResult = 999;
    public String assertReason;


	/**
	 * All sixteen columns must be present and the cursor must be on a row. COMPANY_ID and
	 * PATTERN_ID are read as int and widened to long.
	 */
	public final void readFromCursor(Cursor cursor) {
		this.id = cursor.getLong(cursor.getColumnIndex("_id"));
		this.companyId = cursor.getInt(cursor.getColumnIndex("COMPANY_ID"));
		this.patternId = cursor.getInt(cursor.getColumnIndex("PATTERN_ID"));
		this.regExp = cursor.getString(cursor.getColumnIndex("REG_EXP"));
		this.precondRegExp = cursor.getString(cursor.getColumnIndex("PRECOND_REG_EXP"));
		this.patternExtraName = cursor.getString(cursor.getColumnIndex("PATTERN_EXTRA_NAME"));
		this.editYmdt = cursor.getString(cursor.getColumnIndex("EDIT_YMDT"));
		this.matchingName = cursor.getString(cursor.getColumnIndex("MATCHING_NAME"));
		this.includeName = cursor.getString(cursor.getColumnIndex("INCLUDE_NAME"));
		this.preconditionName = cursor.getString(cursor.getColumnIndex("PRECOND_NAME"));

		this.sender = cursor.getString(cursor.getColumnIndex("SENDER"));
		this.sms = cursor.getString(cursor.getColumnIndex("SMS"));
		this.serverResult = cursor.getString(cursor.getColumnIndex("SERVER_RESULT"));
		this.clientResult = cursor.getString(cursor.getColumnIndex("CLIENT_RESULT"));
		this.assertResult = cursor.getInt(cursor.getColumnIndex("ASSERT_RESULT"));
		this.assertReason = cursor.getString(cursor.getColumnIndex("ASSERT_REASON"));
	}

	/**
	 * Writes the fifteen non-key columns and leaves _id out, so these values carry no row id.
	 */
	public final ContentValues toContentValues() {
		ContentValues contentValues = new ContentValues();

		contentValues.put("COMPANY_ID", companyId);
		contentValues.put("PATTERN_ID", patternId);
		contentValues.put("REG_EXP", regExp);
		contentValues.put("PRECOND_REG_EXP", precondRegExp);
		contentValues.put("PATTERN_EXTRA_NAME", patternExtraName);
		contentValues.put("EDIT_YMDT", editYmdt);
		contentValues.put("MATCHING_NAME", matchingName);
		contentValues.put("INCLUDE_NAME", includeName);
		contentValues.put("PRECOND_NAME", preconditionName);

		contentValues.put("SENDER", sender);
		contentValues.put("SMS", sms);
		contentValues.put("SERVER_RESULT", serverResult);
		contentValues.put("CLIENT_RESULT", clientResult);
		contentValues.put("ASSERT_RESULT", assertResult);
		contentValues.put("ASSERT_REASON", assertReason);

		return contentValues;
	}

    /**
     * Prints only the validation sample: sender, message text, and the server and client results
     * on separate lines.
     */
    @Override
    public String toString() {
        return "address:"+ sender +"\n"
                + "sms:"+ sms +"\n"
                + "서버:"+ serverResult+"\n"
                + "클라:"+ clientResult;
    }
}
