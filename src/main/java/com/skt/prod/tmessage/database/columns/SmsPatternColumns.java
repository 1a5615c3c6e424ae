/*
 * Names the columns of a table of parsed message records. Each row links a message, thread and
 * category to a date, a sender address and a body. It then holds values taken from the text:
 * company, brand, payment, currency, card number, month and day keys, delivery company and invoice
 * number. It also keeps the pattern that matched, with its regular expression, precondition and
 * result, plus a hidden flag.
 */
package com.skt.prod.tmessage.database.columns;

import android.provider.BaseColumns;

public interface SmsPatternColumns extends BaseColumns {

    public final static String MESSAGE_ID = "msg_id";
    public final static String THREAD_ID = "thread_id";
    public final static String CATEGORY_ID = "category_id";

    public final static String DATE = "date";

    public final static String ADDRESS = "address";
    public final static String BODY = "body";

    public final static String PROTOCOL = "protocol";
    public final static String MID = "m_id";  // message id

    public final static String COMPANY_ID = "company_id";
    public final static String BRAND_ID = "brand";
    public final static String PAYMENT = "payment";
    public final static String CURRENCY = "currency";


    public final static String CARD_NUM = "cardnum";

    public final static String YYYYMM = "yyyymm";
    public final static String YYYYMMDD = "yyyymmdd";

    public final static String DELIVERY_COMPANY = "delivery_company";
    public final static String PATTERN_ID = "pattern_id";
    public final static String INVOICE_NUMBER = "invoice_number";

    public final static String MATCHING_TYPE = "matching_type";
    public final static String PATTERN_REGEXP = "pattern_regexp";
    public final static String EXTRA_INFO = "extra_info";

    public final static String PRECOND_CD = "precond_cd";
    public final static String PRECOND_REG_EXP = "precond_reg_exp";
    public final static String PATTERN_RESULT = "pattern_result";

    public final static String HIDDEN = "hidden";

    /**
     * Projection of every column above in a fixed order with BaseColumns._ID first, so cursor
     * positions follow this list. A constant left out of it is not selected by queries that use
     * the array.
     */
    public String[] columns = {
            SmsPatternColumns._ID, MESSAGE_ID, THREAD_ID, CATEGORY_ID, DATE, ADDRESS, BODY
            , PROTOCOL, MID, COMPANY_ID, BRAND_ID, PAYMENT, CURRENCY, CARD_NUM, YYYYMM, YYYYMMDD
            , DELIVERY_COMPANY, PATTERN_ID, INVOICE_NUMBER, MATCHING_TYPE, PATTERN_REGEXP
            , EXTRA_INFO, PRECOND_CD, PRECOND_REG_EXP, PATTERN_RESULT, HIDDEN
    };


}
