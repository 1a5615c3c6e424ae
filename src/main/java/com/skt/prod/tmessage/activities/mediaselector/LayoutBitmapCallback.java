/*
 * Sends a finished thumbnail load back to the grid item layout that asked for it. It goes through
 * the layout's static onThumbnailLoaded with both the path and the bitmap.
 */
package com.skt.prod.tmessage.activities.mediaselector;

import android.graphics.Bitmap;

final class LayoutBitmapCallback implements BitmapCallback {
    final MediaSelectorGridItemBaseLayout layout;

    LayoutBitmapCallback(MediaSelectorGridItemBaseLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onBitmapLoaded(String path, Bitmap bitmap) {
        MediaSelectorGridItemBaseLayout.onThumbnailLoaded(this.layout, path, bitmap);
    }
}
