/*
 * Receives thumbnails loaded by ImageLoader for ThumbnailAdapter rows.
 */
package com.skt.prod.tmessage.activities.messages.Imageviewer;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.skt.prod.tmessage.cache.BitmapCallback;

final class ThumbnailImageCallback implements BitmapCallback {
    final ThumbnailAdapter adapter;

    ThumbnailImageCallback(ThumbnailAdapter thumbnailAdapter) {
        adapter = thumbnailAdapter;
    }

    @Override
    public final void onBitmapLoaded(Uri imageUri, ImageView imageView, Bitmap bitmap) {
        if ( imageView != null && bitmap != null) {
            // getView stored the requested URI's hashCode as the view id. A mismatch means the row
            // now shows another item, so the late bitmap is discarded.
            if (imageView.getId() == imageUri.hashCode()) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
