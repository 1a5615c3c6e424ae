package com.skt.prod.oma;

import android.net.Uri;

/**
 * The system MMS drafts box.
 */
public final class MmsDraftUris {

    public static final Uri DRAFT = Uri.parse("content://mms/drafts");

    private MmsDraftUris() {
    }
}
