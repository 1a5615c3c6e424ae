/*
 * Holds the system SMS inbox Uri as one shared constant.
 */
package com.skt.prod.oma;

import android.net.Uri;

/**
 * The system SMS inbox.
 */
public final class SmsInbox {

    public static final Uri CONTENT_URI = Uri.parse("content://sms/inbox");

    private SmsInbox() {
    }
}
