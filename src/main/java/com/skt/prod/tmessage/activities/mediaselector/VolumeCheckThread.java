/*
 * Runs one media scanner query on a background thread. It then posts the result to the main
 * handler as a VolumeCheckResult, whether or not the query succeeded.
 */
package com.skt.prod.tmessage.activities.mediaselector;

import android.database.Cursor;
import android.provider.MediaStore;

import com.skt.prod.oma.mms.util.MmsQueryHelper;

/** Asks the media scanner which volume it is scanning and reports whether it is the external one. */
final class VolumeCheckThread extends Thread {
    final MediaSelectorBaseActivity activity;
    final ScanCallback callback;

    VolumeCheckThread(MediaSelectorBaseActivity activity, ScanCallback scanCallback) {
        this.activity = activity;
        this.callback = scanCallback;
    }

    @Override
    public final void run() {
        Cursor cursor = null;
        boolean external = false;
        try {
            // Only the volume column is requested, and only its first row is read.
            cursor = MmsQueryHelper.query(MediaStore.getMediaScannerUri(), new String[]{"volume"}, null, null, null);
            if (cursor != null) {
                boolean scanningExternal;
                // An empty result reports false, as does any value other than the exact string
                // "external".
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    scanningExternal = "external".equals(cursor.getString(0));
                } else {
                    scanningExternal = false;
                }
                cursor.close();
                external = scanningExternal;
            }
        } catch (Exception e) {
            // a failed query counts as no external scan
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Posted outside the try, so a failed or null query still delivers false to the callback.
        MediaIconCache.getMainHandler().post(new VolumeCheckResult(this, external));
    }
}
