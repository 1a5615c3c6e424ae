/*
 * LRU cache of thumbnails keyed by path string, whose capacity is counted in bitmap bytes rather
 * than in entries.
 */
package com.skt.prod.tmessage.activities.mediaselector;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

final class BitmapCache extends LruCache<String, Bitmap> {
    final ThumbnailManager loader;

    BitmapCache(ThumbnailManager loader, int maxSize) {
        super(maxSize);
        this.loader = loader;
    }

    @Override
    protected final int sizeOf(String key, Bitmap value) {
        // Returns each bitmap's byte count, so maxSize caps the total pixel memory held.
        return value.getByteCount();
    }
}
