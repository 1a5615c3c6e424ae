/*
 * Loads images for views off the calling thread and keeps a weak in-memory cache. loadWithBounds
 * first checks bitmapCache, then builds a LoadRequest, drops an older request for the same view
 * that is still queued, and submits the new one to a pool created on first use, whose LIFO queue
 * runs newer requests first. Each request decodes with a power-of-two sample size, stores the
 * bitmap and posts delivery to the callback. futures and pendingByView track the work until the
 * request ends.
 */
package com.skt.prod.tmessage.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.tmessage.activities.actions.BitmapLoader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ImageLoader {
  private static String TAG = "";
  /**
   * Maps a uri to a WeakReference to its bitmap, so a cached bitmap can be collected once nothing
   * else holds it; dead references are removed when getCachedBitmap meets them.
   */
  public final ConcurrentHashMap bitmapCache = new ConcurrentHashMap();
  private ThreadPoolExecutor executor = null;
  /**
   * Maps each view to the last request submitted for it, so repeat loads can be skipped and a
   * queued load can be cancelled when the view asks for another uri.
   */
  public final ConcurrentHashMap pendingByView = new ConcurrentHashMap();
  /**
   * Maps each request to the Future from submit, which is the object that actually sits in
   * workQueue.
   */
  public final ConcurrentHashMap futures = new ConcurrentHashMap();
  private final LinkedBlockingDeque workQueue = new LifoWorkQueue(this);

  private static final int cpuCount = Runtime.getRuntime().availableProcessors();
  /**
   * For example, with 4 processors the pool keeps 5 core threads and allows 9 in all.
   */
  private static final int corePoolSize = cpuCount + 1;
  private static final int maxPoolSize = cpuCount * 2 + 1;
  
  public static ImageLoader getInstance() {
    return ImageLoaderHolder.instance;
  }

  ImageLoader() {}
  
  public final void cacheBitmap(Uri uri, Bitmap bitmap) {
    if (uri != null && bitmap != null) {
      storeBitmap(uri, bitmap);
    }
  }
  
  public final void load(Uri uri, ImageView view, int maxWidth, int maxHeight, int reqWidth, int reqHeight, BitmapCallback callback) {
    this.loadWithBounds(uri, view, maxWidth, maxHeight, reqWidth, reqHeight, 0, 0, callback);
  }
  
  public final void loadWithBounds(Uri uri, ImageView view, int maxWidth, int maxHeight, int reqWidth, int reqHeight, int width, int height, BitmapCallback callback) {
    if (callback == null || uri == null || view == null) {
      return;      
    }
    
    // maxWidth and maxHeight serve here as the rough minimum size a cached bitmap must meet to be
    // reused.
    final Bitmap bitmap = getCachedBitmap(uri, maxWidth, maxHeight);
    if (bitmap != null) {
      // A cache hit calls back at once on the caller's thread, while decoded results arrive later
      // through the handler.
      callback.onBitmapLoaded(uri, view, bitmap);
      return;
    }
    
    LoadRequest request = new LoadRequest(uri, view, callback, maxWidth, maxHeight, reqWidth, reqHeight, width, height);
    if (request.uri == null) {
      return;      
    }
    
    // A view already waiting for another image gets its queued request dropped
    final LoadRequest pending = (LoadRequest) this.pendingByView.get(request.view);
    if (pending != null && pending.uri != null) {
      // The same uri is still pending for this view, so the earlier load will deliver it.
      if (pending.uri.equals(request.uri)) {
        return;
      }
      
      boolean cancelled = false;
      if (pending != null) {
        Future future = (Future) this.futures.get(pending);
        if (future != null) {
          // Removal works only while the task is still queued; a load a worker has already taken
          // keeps running, and its map entries stay until it ends.
          boolean removed = this.workQueue.remove(future);
          if (removed) {
            this.futures.remove(pending);
            cancelled = true;
          }
        }
      }
      if (cancelled) {
        this.pendingByView.remove(pending.view);
      }
    }
    
    if (this.executor == null) {
      this.executor = new BitmapExecutor(this, corePoolSize, maxPoolSize, TimeUnit.SECONDS, this.workQueue, Executors.defaultThreadFactory());
    }
    
    try {
      final Future future = this.executor.submit(request);
      this.futures.put(request, future);
      this.pendingByView.put(request.view, request);
    } catch (Exception exception) {
      return;
    }
  }
  
  final void storeBitmap(Uri uri, Bitmap bitmap) {
    if (uri != null) {
      bitmapCache.put(uri, new WeakReference(bitmap));
    }
  }
  
  public final Bitmap getCachedBitmap(Uri uri, int minWidth, int minHeight) {
    if (uri == null) {
      return null;
    }
    
    WeakReference ref = (WeakReference) bitmapCache.get(uri);
    if (ref != null) {
      Bitmap bitmap = (Bitmap) ref.get();
      if (bitmap != null) {
        // Negative bounds skip the size check. A bitmap is rejected only when both scaled sides
        // fall short: 300x200 against 500x300 gives 400 < 500 and about 267 < 300, so null is
        // returned, while 400x200 scales to about 533 and is reused.
        if (minWidth >= 0 && minHeight >= 0) {
          if (1.3333334f * bitmap.getWidth() < minWidth
              && 1.3333334f * bitmap.getHeight() < minHeight) {
            return null;
          }
        }
        return bitmap;
      } else {
        bitmapCache.remove(uri);
      }
    }
    
    return null;
  }
  
  static Bitmap decodeBitmap(Uri uri, int maxWidth, int maxHeight, int reqWidth, int reqHeight, int width, int height) {
    if (uri == null) {
      return null;
    }
    
    InputStream loadStream = null;
    int sampleSize = 1;
    // Out of memory, security and null pointer failures all lead to a null result, and finally
    // still closes the bounds stream.
    try {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = false;
      options.inDither = false;
      options.inPreferredConfig = Bitmap.Config.RGB_565;
      
      // Known dimensions avoid opening a stream. Otherwise bounds are read only when both max
      // values are nonzero, and with no bounds the image is decoded at full size.
      if (width > 0 && height > 0) {
        sampleSize = calculateSampleSize(width, height, maxWidth, maxHeight, reqWidth, reqHeight);
      } else {
        loadStream = MmsQueryHelper.openInputStream(uri);
        if (loadStream != null && maxWidth != 0 && maxHeight != 0) {
          int[] bounds = decodeBounds(loadStream);
          if (bounds != null) {
            sampleSize = calculateSampleSize(bounds[0], bounds[1], maxWidth, maxHeight, reqWidth, reqHeight);
          }
        }
      }
      
      options.inSampleSize = sampleSize;
      Bitmap bitmap = BitmapLoader.decodeUri(uri, options);
      if (bitmap != null) {
        return bitmap;
      }
    } catch (OutOfMemoryError memoryError) {}
    catch (SecurityException notFound) {}
    catch (NullPointerException nullPointer) {}
    finally {
      if (loadStream != null) {
        try {
          loadStream.close();
        } catch (IOException e) {}
      }
    }
    
    return null;
  }
  
  private static int calculateSampleSize(int bitmapWidth, int bitmapHeight, int maxWidth, int maxHeight, int reqWidth, int reqHeight) {
    int sampleSize = 1;
    // Sampling applies only with nonzero max values and an image at least the requested size. The
    // loop doubles while both scaled sides exceed the max: 4000x3000 into 500x500 gives targets
    // 3000 and 2250, so the size goes 1, 2, 4, 8 and stops, since 2250/8 = 281 is not above 500.
    if (maxWidth != 0 && maxHeight != 0 
        && reqWidth <= bitmapWidth && reqHeight <= bitmapHeight) {
      if (bitmapHeight > maxHeight || bitmapWidth > maxWidth) {
        int targetHeight = (int) (0.75f * bitmapHeight);
        int targetWidth = (int) (0.75f * bitmapWidth);
        while (targetHeight / sampleSize > maxHeight && targetWidth / sampleSize > maxWidth) {
          sampleSize *= 2;
        }
      }
    }
    
    return sampleSize;
  }
  
  private static int[] decodeBounds(InputStream loadStream) {
    if (loadStream == null) {
      return new int[]{0, 0};
    }
    
    Bitmap bitmap = null;
    try {
      BitmapFactory.Options options = new BitmapFactory.Options();
      // Only the header is read: BitmapFactory fills outWidth and outHeight and normally returns
      // no bitmap; on unreadable data both are -1, which keeps the sample size at 1.
      options.inJustDecodeBounds = true;
      bitmap = BitmapFactory.decodeStream(loadStream, null, options);
      int[] bounds = new int[]{options.outWidth, options.outHeight};
      if (bitmap != null) {
        bitmap.recycle();
      }
      return bounds;
    } catch (Exception e) {
      if (bitmap != null) {
        bitmap.recycle();
      }
    }
    
    return null;
  }
}
