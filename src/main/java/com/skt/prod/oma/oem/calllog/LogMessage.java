/*
 * Immutable record of one call-log entry, built by addToCallLog and carried in a code 2 message to
 * the vendor writers.
 */
package com.skt.prod.oma.oem.calllog;

final class LogMessage {

    final CallLogManager manager;
    /**
     * 0 for SMS, 1 for MMS; SimCallLogWriter writes nothing for any other value.
     */
    final int logType;
    final long timeMillis;
    final int messageBoxType;
    final String address;
    final long messageId;
    final String title;

    LogMessage(CallLogManager aManager, int aLogType, long aTimeMillis, int aMessageBoxType, String aAddress, long aMessageId, String aTitle) {
        manager = aManager;
        logType = aLogType;
        timeMillis = aTimeMillis;
        messageBoxType = aMessageBoxType;
        address = aAddress;
        messageId = aMessageId;
        title = aTitle;
    }

}
