/*
 * Holds the system MMS outbox Uri as one shared constant.
 */
package com.skt.prod.oma;

import android.net.Uri;

/**
 * The system MMS outbox.
 */
public final class MmsOutboxUris {

    public static final Uri CONTENT_URI = Uri.parse("content://mms/outbox");

    private MmsOutboxUris() {
    }
}
