/*
 * Runs on the worker looper and turns queued requests into vendor-specific call-log writes. Code 1
 * reads the message row through addToCallLog and posts a code 2 LogMessage back to this same
 * handler, so the read and the write are separate, ordered messages on one thread. Codes 2 and 3
 * pick a writer class by the device description, using the same vendor order as
 * CallLogManager.isKnownVendor, and swallow any exception so one bad message does not stop later
 * ones. Unknown codes do nothing.
 */
package com.skt.prod.oma.oem.calllog;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.skt.prod.comm.lib.util.LogFileManager;
import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.oma.oem.spam.DeviceProvider;
import com.skt.prod.tmessage.attachment.MmsPartUtils;

import java.util.Locale;

public final class MessageCallLogHandler extends Handler {

    final CallLogManager manager;

    public MessageCallLogHandler(CallLogManager aManager, Looper aLooper) {
        super(aLooper);
        manager = aManager;
    }

    @Override
    public final void handleMessage(Message msg) {
        int msgCodeId = msg.what;
        if (CallLogManager.DEBUG) {
            new StringBuilder("start MessageCallLogHandler.handleMessage: ").append(msg.what);
            LogFileManager.closeLogs();
        }
        // Relies on queueInsert always pairing code 1 with an InsertRequest; any other obj would
        // throw ClassCastException here.
        if (msgCodeId == 1 /* read the message and queue a log entry */) {
            InsertRequest request = (InsertRequest) msg.obj;
            addToCallLog(request);
        } else if (msgCodeId == 2 /* write the log entry */) {
            LogMessage logMessage = (LogMessage) msg.obj;
            try {
                Locale locale = Locale.getDefault();
                // NEXUS is tested first and writes nothing, matching isKnownVendor; FOXCONN and
                // INFOCUS share SimCallLogWriter.
                if (DeviceProvider.deviceDescription.toUpperCase(locale).contains("NEXUS")) {
                    // NEXUS
                } else if (DeviceProvider.deviceDescription.toUpperCase(locale).startsWith("PANTECH")) {
                    // PANTECH
                    CallLogWriter.insertCallLog(logMessage.logType, logMessage.timeMillis, logMessage.messageBoxType, logMessage.address, logMessage.messageId);
                } else if (DeviceProvider.deviceDescription.toUpperCase(locale).startsWith("LGE")) {
                    // LGE
                    LgCallLogWriter.insertCallLog(logMessage.logType, logMessage.timeMillis, logMessage.messageBoxType, logMessage.address, logMessage.messageId, logMessage.title);
                } else if (DeviceProvider.deviceDescription.toUpperCase(locale).startsWith("SAMSUNG")) {
                    // SAMSUNG
                    SamsungMessageLogWriter.insertMessageLog(logMessage.logType, logMessage.timeMillis, logMessage.messageBoxType, logMessage.address, logMessage.messageId, logMessage.title);
                } else if (DeviceProvider.deviceDescription.toUpperCase(locale).startsWith("FOXCONN")) {
                    SimCallLogWriter.insertCallLog(logMessage.logType, logMessage.timeMillis, logMessage.messageBoxType, logMessage.address, logMessage.messageId);
                } else if (DeviceProvider.deviceDescription.toUpperCase(locale).startsWith("INFOCUS")) {
                    SimCallLogWriter.insertCallLog(logMessage.logType, logMessage.timeMillis, logMessage.messageBoxType, logMessage.address, logMessage.messageId);
                } else if (DeviceProvider.deviceDescription.toUpperCase(locale).startsWith("TCL")) {
                    // TCL: nothing to write
                }
            } catch (Exception e){
                // Failures are dropped; with DEBUG false nothing is recorded and that entry is
                // simply not written.
                if (CallLogManager.DEBUG) {
                    LogFileManager.closeLogs();
                    new StringBuilder("mLogType:").append(logMessage.logType);
                    LogFileManager.closeLogs();
                    new StringBuilder("mTimeMillis:").append(logMessage.timeMillis);
                    LogFileManager.closeLogs();
                    new StringBuilder("mMessageBoxType:").append(logMessage.messageBoxType);
                    LogFileManager.closeLogs();
                    new StringBuilder("mAddress:").append(logMessage.address);
                    LogFileManager.closeLogs();
                    new StringBuilder("mMessageId:").append(logMessage.messageId);
                    LogFileManager.closeLogs();
                    new StringBuilder("mTitle:").append(logMessage.title);
                    LogFileManager.closeLogs();
                    e.printStackTrace();
                }
            }
        } else if (msgCodeId == 3 /* move log entries to a new message id */) {
            // Relies on queueUpdate always pairing code 3 with an UpdateRequest.
            UpdateRequest updateRequest = (UpdateRequest) msg.obj;
            try {
                Locale locale = Locale.getDefault();
                // Same vendor order as code 2; each writer receives the full URIs rather than
                // parsed ids.
                if (DeviceProvider.deviceDescription.toUpperCase(locale).contains("NEXUS")) {
                    // NEXUS
                } else if (DeviceProvider.deviceDescription.toUpperCase(locale).startsWith("PANTECH")) {
                    // PANTECH
                    CallLogWriter.updateMessageId(updateRequest.oldUri, updateRequest.newUri);
                } else if (DeviceProvider.deviceDescription.toUpperCase(locale).startsWith("LGE")) {
                    // LGE
                    LgCallLogWriter.updateCallLog(updateRequest.oldUri, updateRequest.newUri);
                } else if (DeviceProvider.deviceDescription.toUpperCase(locale).startsWith("SAMSUNG")) {
                    // SAMSUNG
                    SamsungMessageLogWriter.updateMessageId(updateRequest.oldUri, updateRequest.newUri);
                } else if (DeviceProvider.deviceDescription.toUpperCase(locale).startsWith("FOXCONN")) {
                    SimCallLogWriter.updateMessageId(updateRequest.oldUri, updateRequest.newUri);
                } else if (DeviceProvider.deviceDescription.toUpperCase(locale).startsWith("INFOCUS")) {
                    SimCallLogWriter.updateMessageId(updateRequest.oldUri, updateRequest.newUri);
                } else if (DeviceProvider.deviceDescription.toUpperCase(locale).startsWith("TCL")) {
                    // TCL: nothing to update
                }
            } catch (Exception e){
                if (CallLogManager.DEBUG) {
                    LogFileManager.closeLogs();
                    new StringBuilder("mOldMessageUri:").append(updateRequest.oldUri);
                    LogFileManager.closeLogs();
                    new StringBuilder("mNewMessageUri:").append(updateRequest.newUri);
                    LogFileManager.closeLogs();
                    e.printStackTrace();
                }
            }
        }
        if (CallLogManager.DEBUG) {
            new StringBuilder("end MessageCallLogHandler.handleMessage: ").append(msg.what);
            LogFileManager.closeLogs();
        }
    }

    /**
     * Reads the message at request.uri and, if it is an SMS or MMS row, posts a code 2 message to
     * this handler; an empty cursor or an unmatched URI queues nothing.
     */
    private void addToCallLog(InsertRequest request) {
        String addr;
        String msgStr;
        long timeMillis;
        long messageId = ContentUris.parseId(request.uri);

        Cursor cursor = null;
        try {
            cursor = MmsQueryHelper.query(request.uri, null, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                // Rows exist but the cursor cannot be positioned; the finally block still closes
                // it.
                if (!cursor.moveToFirst()) {
                    return;
                }

                String uriStr = request.uri.toString();
                int logType;
                // SMS is tested first; a URI containing neither scheme returns without a log
                // entry.
                if (uriStr.contains(Uri.parse("content://sms").toString())) {
                    logType = 0;
                    // SMS dates are used as stored, in milliseconds.
                    timeMillis = cursor.getLong(cursor.getColumnIndex("date"));
                    // A caller-supplied address wins; otherwise the row's own address column is
                    // used.
                    if (TextUtils.isEmpty(request.address)) {
                        addr = cursor.getString(cursor.getColumnIndex("address"));
                    } else {
                        addr = request.address;
                    }
                    msgStr = cursor.getString(cursor.getColumnIndex("body"));
                } else if (uriStr.contains(Uri.parse("content://mms").toString())) {
                    // logType 1 marks MMS for the writers; the scaling below keeps both types in
                    // milliseconds, e.g. a stored 5 becomes 5000.
                    logType = 1;
                    // MMS dates are stored in seconds
                    timeMillis = cursor.getLong(cursor.getColumnIndex("date")) * 1000;
                    if (TextUtils.isEmpty(request.address)) {
                        // The message id is narrowed to int for the part lookup.
                        addr = MmsPartUtils.getAddressOfMessage((int) messageId);
                    } else {
                        addr = request.address;
                    }
                    // MMS uses the caller's title as the text, not a column from the row.
                    msgStr = request.title;
                } else {
                    return;
                }

                Message msg = new Message();
                msg.what = 2;
                msg.obj = new LogMessage(manager, logType, timeMillis, request.messageBoxType, addr, messageId, msgStr);
                // Posted back to this handler, so the write runs after this method returns and
                // after any messages already queued.
                sendMessage(msg);
            }
        } finally {
            // Runs on every exit path, including the early returns above.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
