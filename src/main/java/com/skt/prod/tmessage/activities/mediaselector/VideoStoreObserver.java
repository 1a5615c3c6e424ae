/*
 * Watches video store changes. An activity started with a folder reloads all media; otherwise it
 * requests a load of type 2, the value used for videos elsewhere.
 */
package com.skt.prod.tmessage.activities.mediaselector;

import android.database.ContentObserver;
import android.os.Handler;

final class VideoStoreObserver extends ContentObserver {
    final MediaSelectorBaseActivity activity;

    VideoStoreObserver(MediaSelectorBaseActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public final void onChange(boolean selfChange) {
        if (this.activity.startedWithFolder) {
            this.activity.reloadMedia();
        } else {
            this.activity.requestMediaLoad(2);
        }
    }
}
