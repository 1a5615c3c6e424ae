package com.skt.prod.oma;

import android.net.Uri;

/**
 * The system's table of messages waiting for a retry (protocol, msg_id, due time).
 */
public final class PendingMessages {

    public static final Uri PendingProtocolUri = Uri.parse("content://mms-sms/pending");

    private PendingMessages() {
    }
}
