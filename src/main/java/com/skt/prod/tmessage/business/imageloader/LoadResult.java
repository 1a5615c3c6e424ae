/*
 * Carries a decoded bitmap together with its request from DecodeTask to LoaderHandler in a what =
 * 2 message.
 */
package com.skt.prod.tmessage.business.imageloader;

import android.graphics.Bitmap;

final class LoadResult
{
    ImageRequest request;
    Bitmap bitmap;
}
