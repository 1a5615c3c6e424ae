package com.skt.prod.oma;

import android.net.Uri;

/**
 * The system MMS sent box.
 */
public final class MmsSentUris {

    public static final Uri CONTENT_URI = Uri.parse("content://mms/sent");

    private MmsSentUris() {
    }
}
