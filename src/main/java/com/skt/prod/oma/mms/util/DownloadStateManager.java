package com.skt.prod.oma.mms.util;

import android.content.ContentValues;
import android.net.Uri;

/**
 * Download state of received MMS notifications, kept in the "st" column of the message row
 * (128 not started, 129 downloading, 130 transient failure, 135 permanent failure).
 */
public final class DownloadStateManager {

    private static final DownloadStateManager instance = new DownloadStateManager();

    private DownloadStateManager() {
    }

    public static DownloadStateManager getInstance() {
        return instance;
    }

    public static void markState(final Uri uri, final int state) {
        if (uri == null) {
            return;
        }
        final ContentValues values = new ContentValues(1);
        values.put("st", Integer.valueOf(state));
        MmsQueryHelper.update(uri, values, null);
    }
}
