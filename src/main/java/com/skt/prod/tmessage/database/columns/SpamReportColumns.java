/*
 * Names the columns of a per-address spam report table: report status, reported and unreported
 * counts, a spam code, cheat report details and an update time.
 */
package com.skt.prod.tmessage.database.columns;

import android.provider.BaseColumns;

public interface SpamReportColumns extends BaseColumns {

    String ADDRESS = "address";
    String STATUS = "status";
    String REPORTED_COUNT = "reported_count";
    String UNREPORTED_COUNT = "unreported_count";
    String SPAM_CODE = "spam_code";
    String IS_THE_CHEAT = "is_the_cheat";
    String CHEAT_REPORT_COUNT = "cheat_report_cnt";
    String CHEAT_STUFF_NAME = "cheat_stuff_name";
    String CHEAT_TOTAL_AMOUNT = "cheat_total_amount";
    String CHEAT_LAST_REPORT_YMD = "cheat_last_report_ymd";

    String UPDATED_AT = "updated_at";

    /**
     * Every column in projection order with _ID first; cursor positions follow this order.
     */
    String[] columns = {
            SpamReportColumns._ID, ADDRESS, STATUS
            , REPORTED_COUNT
            , UNREPORTED_COUNT
            , SPAM_CODE
            , IS_THE_CHEAT
            , CHEAT_REPORT_COUNT
            , CHEAT_STUFF_NAME
            , CHEAT_TOTAL_AMOUNT
            , CHEAT_LAST_REPORT_YMD
            , UPDATED_AT
    };


}
