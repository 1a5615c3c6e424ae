/*
 * Holds the spam verdict and fraud-report details for one address and copies them to and from a
 * database row with matching column names. status drives the two verdict checks, and isCheat is
 * stored as an integer 1 or 0 so it survives the round trip. Three display strings are loaded from
 * the app's resources when the class is first initialized.
 */
package com.skt.prod.tmessage.database.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;

public final class SpamAddressModel {

    /**
     * Resolved once at class initialization through TApplication.getInstance(), so the application
     * instance must exist before this class is first used, and the text stays fixed for the
     * process even if resources change later.
     */
    public static final String notExistAddress = TApplication.getInstance().getString(R.string.not_exist_address);

    public static final String bulkSendAddress = TApplication.getInstance().getString(R.string.bulk_send_address);

    public static final String reportedSpamNumber = TApplication.getInstance().getString(R.string.reported_spam_number);

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Field
    //
    ///////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 주소.
     */
    public String address;


    /**
     * 스팸 정보 상태 코드.
     */
    public int status;


    /**
     * 신고 횟수.
     */
    public int reportedCount;


    /**
     * 미신고 횟수.
     */
    public int unreportedCount;


    /**
     * 스팸 코드.
     */
    public int spamCode;


    /**
     * 최종 업데이트 시간.
     */
    public long updatedAt;


    /**
     * 사기사범 해당 여부.
     */
    public boolean isCheat;


    /**
     * 사기 대상 물품.
     */
    public String cheatStuffName;


    /**
     * 사기 대상 총 금액.
     */
    public double cheatTotalAmount;


    /**
     * 사기로 신고된 횟수.
     */
    public int cheatReportCount;


    /**
     * 마지막 사기 신고 날짜.
     */
    public String cheatLastReportYmd;



    ///////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Method
    //
    ///////////////////////////////////////////////////////////////////////////////////////////////

    public final boolean isSpam() {
        // status 1 means spam and 2 means normal; any other code makes both isSpam and isNormal
        // false.
        return status == 1;
    }

    public final boolean isNormal() {
        return status == 2;
    }

    public final void readFromCursor(final Cursor cursor) {
        address = cursor.getString(cursor.getColumnIndex("address"));
        status = cursor.getInt(cursor.getColumnIndex("status"));
        reportedCount = cursor.getInt(cursor.getColumnIndex("reported_count"));
        unreportedCount = cursor.getInt(cursor.getColumnIndex("unreported_count"));
        spamCode = cursor.getInt(cursor.getColumnIndex("spam_code"));
        updatedAt = cursor.getLong(cursor.getColumnIndex("updated_at"));
        // Only exactly 1 becomes true; toContentValues writes 1 or 0 back, so a read followed by a
        // write keeps the flag.
        isCheat = cursor.getInt(cursor.getColumnIndex("is_the_cheat")) == 1;
        cheatStuffName = cursor.getString(cursor.getColumnIndex("cheat_stuff_name"));
        cheatTotalAmount = cursor.getDouble(cursor.getColumnIndex("cheat_total_amount"));
        // The field name and column differ here: cheatReportCount lives in cheat_report_cnt, used
        // by both read and write.
        cheatReportCount = cursor.getInt(cursor.getColumnIndex("cheat_report_cnt"));
        cheatLastReportYmd = cursor.getString(cursor.getColumnIndex("cheat_last_report_ymd"));
    }

    public final ContentValues toContentValues() {
        final ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("status", status);
        values.put("reported_count", reportedCount);
        values.put("unreported_count", unreportedCount);
        values.put("spam_code", spamCode);
        values.put("updated_at", updatedAt);
        values.put("is_the_cheat", isCheat ? 1 : 0);
        values.put("cheat_stuff_name", cheatStuffName);
        values.put("cheat_total_amount", cheatTotalAmount);
        values.put("cheat_report_cnt", cheatReportCount);
        values.put("cheat_last_report_ymd", cheatLastReportYmd);
        return values;
    }

}
