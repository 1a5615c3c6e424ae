/*
 * Callback that receives a loaded bitmap together with its uri and target view.
 */
package com.skt.prod.tmessage.cache;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

public interface BitmapCallback {
  void onBitmapLoaded(Uri uri, ImageView view, Bitmap bitmap);
}
