/*
 * Report categories; a type's name becomes the entry's main tag, and null maps to NONE.
 */
package com.skt.prod.tmessage.business;

public enum ReportType
{
    NONE,
    MMS,
    SEND_NOTIFY_RESP_IND,
    ACKNOWLEDGE_IND,
    DUPLICATED_MMS,
    DB,
    REPORT,
    SQLITE_EXCEPTION
}
