/*
 * One image load run on the pool: it decodes the uri within its stored size limits, caches the
 * result weakly, posts a DeliverBitmapTask to the application handler, and then clears its own
 * entries from the loader's futures and pendingByView maps whether or not decoding worked.
 */
package com.skt.prod.tmessage.cache;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.skt.prod.tmessage.application.TApplication;

final class LoadRequest implements Runnable {
  final BitmapCallback callback;
  final ImageView view;
  final Uri uri;
  final int maxWidth;
  final int maxHeight;
  final int reqWidth;
  final int reqHeight;
  final int width;
  final int height;
  private final int hash;
  
  public LoadRequest(Uri uri, ImageView view, BitmapCallback callback, int maxWidth, int maxHeight, int reqWidth, int reqHeight, int width, int height) {
    this.uri = uri;
    this.view = view;
    this.callback = callback;
    this.maxWidth = maxWidth;
    this.maxHeight = maxHeight;
    this.reqWidth = reqWidth;
    this.reqHeight = reqHeight;
    this.width = width;
    this.height = height;
    // uri and view must be non-null here. The hash mixes both with 31; for example, hashes 5 and 7
    // give 17 + 155 + 217 = 389.
    this.hash = 17 + this.uri.hashCode() * 31 + this.view.hashCode() * 31;
  }

  @Override
  public final boolean equals(Object o) {
    // Requests with the same uri and view are equal, so futures lookups match separate instances
    // for the same uri and view.
    return o != null && o instanceof LoadRequest && ((LoadRequest)o).hash == this.hash
        && ((LoadRequest)o).uri.equals(this.uri) && ((LoadRequest)o).view.equals(this.view);
  }

  @Override
  public final int hashCode() {
    return this.hash;
  }

  @Override
  public final void run() {
    final ImageLoader imageLoader = ImageLoader.getInstance();
    final Bitmap bitmap = ImageLoader.decodeBitmap(this.uri, this.maxWidth, this.maxHeight, this.reqWidth, this.reqHeight, this.width, this.height);
    if (bitmap != null) {
      imageLoader.storeBitmap(this.uri, bitmap);
      TApplication.getInstance().getHandler().post(new DeliverBitmapTask(imageLoader, this, bitmap));
    }
    // A failed decode also reaches this point, so its callback is never called.
    imageLoader.futures.remove(this);
    imageLoader.pendingByView.remove(this.view);
  }
}
