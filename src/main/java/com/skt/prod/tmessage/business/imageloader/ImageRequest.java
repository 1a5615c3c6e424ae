/*
 * Base request holding the ImageView to fill and the cache key used for lookups. Subclasses add
 * the fields that decodeBitmap reads.
 */
package com.skt.prod.tmessage.business.imageloader;

import android.widget.ImageView;

public class ImageRequest
{
    ImageView target;
    String key;

    ImageRequest()
    {
    }

    /**
     * Uses the identity hash, so each plain request gets its own slot in LoaderHandler.pending.
     */
    int keyHash()
    {
        return super.hashCode();
    }
}
