package com.skt.prod.tmessage.network.api.request.management;

/**
 * The kind of a categorization report (ReportSmsSample): a message shown in a category it does
 * not belong to, or a message of the general inbox that should have a category. The int values
 * are the report types the screens pass (1-based).
 */
public enum SmsCategory {
    MISCATEGORIZED,
    UNCATEGORIZED;

    public static final int for_customer = 1;
    public static final int for_general = 2;
}
