/*
 * Runnable posted to the application handler that hands a decoded bitmap to the request's callback
 * on whatever thread that handler runs.
 */
package com.skt.prod.tmessage.cache;

import android.graphics.Bitmap;

final class DeliverBitmapTask implements Runnable {
  final ImageLoader owner;
  final LoadRequest request;
  final Bitmap bitmap;

  DeliverBitmapTask(ImageLoader owner, LoadRequest request, Bitmap bitmap) {
    this.owner = owner;
    this.request = request;
    this.bitmap = bitmap;
  }

  @Override
  public final void run() {
    // A request with no callback is dropped without notice.
    if (this.request.callback != null) {
      this.request.callback.onBitmapLoaded(this.request.uri, this.request.view, this.bitmap);
    }
  }
}
