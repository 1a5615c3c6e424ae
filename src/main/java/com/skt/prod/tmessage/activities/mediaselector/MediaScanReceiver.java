/*
 * Broadcast receiver that turns media scanner, storage and load-completion broadcasts into calls
 * on MediaSelectorBaseActivity. Scanner start and the two load-completed actions are handled and
 * then return. Scanner finish and the four storage actions go on to a full reload through
 * requestMediaLoad(0). Any other action is ignored.
 */
package com.skt.prod.tmessage.activities.mediaselector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class MediaScanReceiver extends BroadcastReceiver {
    final MediaSelectorBaseActivity activity;

    MediaScanReceiver(MediaSelectorBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        // A null intent, or one without an action, is ignored.
        if (!TextUtils.isEmpty(action)) {
            switch (action) {
                case "android.intent.action.MEDIA_SCANNER_STARTED":
                    this.activity.startScanning();
                    return;
                case "android.intent.action.MEDIA_SCANNER_FINISHED":
                    this.activity.stopScanning();
                    // break rather than return, so after stopScanning the scanner-finished case
                    // also reaches the reload below.
                    break;
                case "android.intent.action.MEDIA_MOUNTED":
                case "android.intent.action.MEDIA_UNMOUNTED":
                case "android.intent.action.MEDIA_BAD_REMOVAL":
                case "android.intent.action.MEDIA_EJECT":
                    break;
                case "LOADING_IMAGE_IS_COMPLETED":
                    // 1 marks the image load and 2 the video load, matching the two action names.
                    this.activity.onMediaLoadFinished(1);
                    return;
                case "LOADING_VIDEO_IS_COMPLETED":
                    this.activity.onMediaLoadFinished(2);
                    return;
                default:
                    return;
            }
            // storage state changed or scan finished: reload everything
            this.activity.requestMediaLoad(0);
        }
    }
}
