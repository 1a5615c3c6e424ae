package com.skt.prod.oma;

import android.net.Uri;

/**
 * Uris the app watches for changes made outside it.
 */
public final class ObservedUris {

    /** Every message of the system store, SMS and MMS. */
    public static final Uri HelpUri = Uri.parse("content://mms-sms/");

    private ObservedUris() {
    }
}
