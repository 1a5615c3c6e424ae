/*
 * Callback that receives a loaded bitmap together with the path it was loaded for.
 */
package com.skt.prod.tmessage.activities.mediaselector;

import android.graphics.Bitmap;

interface BitmapCallback {
    void onBitmapLoaded(String path, Bitmap bitmap);
}
