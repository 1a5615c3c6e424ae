/*
 * Watches image store changes. An activity started with a folder reloads all media; otherwise it
 * requests a load of type 1, the value used for images elsewhere.
 */
package com.skt.prod.tmessage.activities.mediaselector;

import android.database.ContentObserver;
import android.os.Handler;

final class ImageStoreObserver extends ContentObserver {
    final MediaSelectorBaseActivity activity;

    ImageStoreObserver(MediaSelectorBaseActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public final void onChange(boolean selfChange) {
        if (this.activity.startedWithFolder) {
            this.activity.reloadMedia();
        } else {
            this.activity.requestMediaLoad(1);
        }
    }
}
