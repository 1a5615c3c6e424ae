/*
 * Background step of pager image loading, run on the adapter's executor. It decodes the URI and
 * stores the bitmap weakly in the adapter's cache under cacheKey. It then posts a SetBitmapTask to
 * the application handler to display it.
 */
package com.skt.prod.tmessage.activities.messages.Imageviewer;

import android.graphics.Bitmap;
import android.net.Uri;

import com.skt.prod.tmessage.activities.widget.TouchImageView;
import com.skt.prod.tmessage.application.TApplication;

import java.lang.ref.WeakReference;

final class ImageLoadTask implements Runnable {

    final ImagePagerAdapter adapter;
    final TouchImageView view;
    final long cacheKey;

    final Uri uri;

    ImageLoadTask(ImagePagerAdapter tBaseMessageImageViewerAdapter, TouchImageView imageView, long cacheKey, Uri imageUri) {
        this.adapter = tBaseMessageImageViewerAdapter;
        this.view = imageView;
        this.cacheKey = cacheKey;
        this.uri = imageUri;
    }

    @Override
    public final void run() {
        // Decodes only while the view's tag still holds this key, as set in instantiateItem.
        if ( view.getTag().equals(cacheKey) ) {
            try {
                Bitmap bitmap = ImagePagerAdapter.decodeBitmap( uri );

                // A failed decode stores a reference to null; instantiateItem later removes that
                // entry and queues the load again.
                adapter.bitmapCache.put(cacheKey, new WeakReference<Bitmap>(bitmap) );

                TApplication.getInstance().getHandler().post(new SetBitmapTask(this, bitmap));
            } catch (Exception e) {
                // DO NOTHING
            }
        }
    }
}
