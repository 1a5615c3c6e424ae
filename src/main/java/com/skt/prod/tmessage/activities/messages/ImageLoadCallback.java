/*
 * Bitmap load callback that puts a loaded image into its view only if the view still belongs to
 * the requested Uri.
 */
package com.skt.prod.tmessage.activities.messages;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.skt.prod.tmessage.cache.BitmapCallback;

final class ImageLoadCallback implements BitmapCallback {
    final MessageBubbleView owner;

    ImageLoadCallback(MessageBubbleView owner) {
        this.owner = owner;
    }

    @Override
    public final void onBitmapLoaded(Uri uri, ImageView view, Bitmap bitmap) {
        // If the view's tag now holds a different Uri, the bitmap is stale and is dropped rather
        // than shown in the wrong view; a null Uri, view or bitmap is also ignored.
        if (uri != null && view != null && bitmap != null
                && uri.equals(view.getTag())) {
            view.setImageBitmap(bitmap);
        }
    }
}
