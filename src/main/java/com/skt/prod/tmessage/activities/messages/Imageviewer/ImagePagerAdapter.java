/*
 * Supplies one zoomable TouchImageView per page from a list of image records, loading bitmaps in
 * the background. instantiateItem keys each page by its URI's hashCode and serves a still-live
 * bitmap from a map of weak references. Otherwise it queues an ImageLoadTask on a single-thread
 * executor; that task calls decodeBitmap, fills the cache and posts the bitmap back. destroyItem
 * clears the bitmap and detaches the view.
 */
package com.skt.prod.tmessage.activities.messages.Imageviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.skt.prod.comm.lib.util.DisplayUtils;
import com.skt.prod.tmessage.activities.actions.BitmapLoader;
import com.skt.prod.tmessage.activities.messages.TImageData;
import com.skt.prod.tmessage.activities.widget.TouchImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class ImagePagerAdapter extends PagerAdapter {

    private static String emptyText = "";

    /**
     * The adapter's own copy of the displayed records, replaced wholesale by setItems.
     */
    final ArrayList items = new ArrayList();


    /**
     * Weak values let the garbage collector reclaim bitmaps; entries whose bitmap is gone are
     * dropped on the next lookup.
     */
    final ConcurrentHashMap<Long, WeakReference<Bitmap>> bitmapCache;

    final ExecutorService executor;

    Context context;

    View.OnClickListener clickListener = null;

    public ImagePagerAdapter(Context ctx) {
        context = ctx;
        executor = Executors.newFixedThreadPool(1);
        bitmapCache = new ConcurrentHashMap<Long, WeakReference<Bitmap>>();
    }

    public final void setItems(Collection newItems) {
        // A null collection leaves the current items in place and sends no notification.
        if (newItems != null) {
            items.clear();
            items.addAll(newItems);
            notifyDataSetChanged();
        }
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        // instantiateItem returns the page view itself, so identity is the match.
        return view == obj;
    }

    @Override
    public final Object instantiateItem(ViewGroup parent, int position) {
        TImageData imageData = (TImageData) items.get(position);
        TouchImageView imageView = new TouchImageView(context);
        parent.addView(imageView);

        if (clickListener != null) {
            imageView.setOnClickListener(clickListener);
        }

        Uri imageUri = Uri.parse(imageData.uri);

        // 이미지의 URI값을 해쉬코드해서 가져온다.
        long cacheKey = imageUri.hashCode();

        // 뷰에 이미지의 해쉬코드 설정.
        imageView.setTag(Long.valueOf(cacheKey));

        WeakReference<Bitmap> cachedRef = bitmapCache.get(cacheKey);

        if (cachedRef != null) {
            Bitmap cachedBitmap = cachedRef.get();

            if (cachedBitmap != null) {
                imageView.setImageBitmap(cachedBitmap);
                return imageView;
            } else {
                // The bitmap was collected, so the stale entry is removed and the image is decoded
                // again.
                bitmapCache.remove( cacheKey );
            }
        }

        executor.submit(new ImageLoadTask(this, imageView, cacheKey, imageUri));

        return imageView;
    }

    /**
     * Attempts to decode {@code source} into a bitmap scaled to the current
     * screen width, retrying once at half the size if decoding runs out of
     * memory ({@link OutOfMemoryError}).
     *
     * @param source image URI to decode
     * @return scaled bitmap, or {@code null} if decoding failed
     */
    static Bitmap decodeBitmap(Uri source) {
        Bitmap decoded = null;
        // Tries the full screen width, then half of it: with a 1080 pixel width it tries 1080
        // first and, after an OutOfMemoryError, 540. Any other exception ends the loop with null,
        // and so do two out-of-memory errors.
        for (int divisor = 1; divisor < 3; divisor++) {
            try {
                decoded = BitmapLoader.decodeScaled(source, DisplayUtils.getScreenWidth() / divisor);
            } catch (OutOfMemoryError oom) {
                continue;
            } catch (Exception e) {
            }
            break;
        }
        return decoded;
    }

    @Override
    public final void destroyItem(ViewGroup parent, int position, Object object) {
        ImageView imageView = (ImageView) object;
        // Drops the bitmap reference before removing the view from the pager.
        imageView.setImageBitmap(null);
        parent.removeView((View) object);
    }
}
