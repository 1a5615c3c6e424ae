/*
 * Queues call-log work for SMS and MMS messages onto a background handler, but only on devices
 * whose description matches a supported vendor. queueInsert and queueUpdate each check
 * isKnownVendor, lazily create the handler on workerThread's looper, drop null URIs, and send
 * message code 1 or 3 carrying a request object. The handler does the content-provider work later
 * on that thread. workerThread must be assigned and started before the first queue call, because
 * the handler is built from its looper.
 */
package com.skt.prod.oma.oem.calllog;

import android.net.Uri;
import android.os.HandlerThread;
import android.os.Message;

import com.skt.prod.comm.lib.util.LogFileManager;
import com.skt.prod.oma.oem.spam.DeviceProvider;

import java.util.Locale;

public final class CallLogManager {
    
    /**
     * Constant false, so every DEBUG block here is skipped.
     */
    public final static boolean DEBUG = false;
    public static String tag = "";

    public HandlerThread workerThread;
    public MessageCallLogHandler handler;

    /**
     * Package-private; callers get the shared instance through getInstance.
     */
    CallLogManager() {}

    public static CallLogManager getInstance() {
        return ManagerHolder.INSTANCE;
    }

    public final void queueInsert(Uri messageUri, String address, int messageBoxType, String title) {
        if (!isKnownVendor()) {
            if (DEBUG) {
                LogFileManager.closeLogs();
            }
            return;
        }

        // Built once, on first use; the vendor check runs before this, so on other devices no
        // handler is ever made.
        if (handler == null) {
            handler = new MessageCallLogHandler(this, workerThread.getLooper());
        }

        if (DEBUG) {
            LogFileManager.closeLogs();
        }

        if (messageUri == null) {
            if (DEBUG) {
                LogFileManager.closeLogs();
            }
            return;
        }

        Message message = new Message();
        // Code 1 makes the handler read the message row and then queue the actual write as a
        // separate message.
        message.what = 1;
        message.obj = new InsertRequest(this, messageUri, address, messageBoxType, title);
        handler.sendMessage(message);
    }
    public final void queueUpdate(Uri oldMessageUri, Uri newMessageUri) {
        if (!isKnownVendor()) {
            if (DEBUG) {
                LogFileManager.closeLogs();
            }
            return;
        }

        if (handler == null) {
            handler = new MessageCallLogHandler(this, workerThread.getLooper());
        }

        if (DEBUG) {
            LogFileManager.closeLogs();
        }

        if (oldMessageUri == null || newMessageUri == null) {
            if (DEBUG) {
                LogFileManager.closeLogs();
            }
            return;
        }

        Message message = new Message();
        // Code 3 makes the handler move existing entries from the old message id to the new one.
        message.what = 3;
        message.obj = new UpdateRequest(this, oldMessageUri, newMessageUri);
        handler.sendMessage(message);
    }

    public static boolean isKnownVendor() {
        Locale locale = Locale.getDefault();
        // Order matters: NEXUS is matched anywhere in the upper-cased text and is checked first,
        // so "SAMSUNG NEXUS" gives false even though it starts with SAMSUNG.
        if (DeviceProvider.deviceDescription.toUpperCase(locale).contains("NEXUS")) {
            return false;
        } else if (DeviceProvider.deviceDescription.toUpperCase(locale).startsWith("PANTECH")) {
            return true;
        } else if (DeviceProvider.deviceDescription.toUpperCase(locale).startsWith("LGE")) {
            return true;
        } else if (DeviceProvider.deviceDescription.toUpperCase(locale).startsWith("SAMSUNG")) {
            return true;
        } else if (DeviceProvider.deviceDescription.toUpperCase(locale).startsWith("FOXCONN")) {
            return true;
        } else if (DeviceProvider.deviceDescription.toUpperCase(locale).startsWith("INFOCUS")) {
            return true;
        } else if (DeviceProvider.deviceDescription.toUpperCase(locale).startsWith("TCL")) {
            // TCL devices get no message call log
            return false;
        }
        // Unlisted vendors, like TCL above, get false, so both queue methods return without
        // queuing anything for them.
        return false;
    }
}
