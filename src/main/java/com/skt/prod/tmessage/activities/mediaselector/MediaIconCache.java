package com.skt.prod.tmessage.activities.mediaselector;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.Display;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.AppServices;

import java.util.LinkedHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Utility class for caching and managing various media-related UI components.
 *
 * <p>This class provides centralized caching for commonly used UI elements like
 * icons and drawables. It also provides cache initialization, management, and cleanup
 * methods for the media selector system.</p>
 */
final class MediaIconCache {

    // Cached drawables to prevent repeated resource lookups
    /** Cached gallery icon bitmap. */
    private static Bitmap galleryIcon;

    /** Cached video icon bitmap. */
    private static Bitmap videoIcon;

    /** Cached check drawable for selected items. */
    private static Drawable checkedSelectedIcon;

    /** Cached check drawable for unselected items. */
    private static Drawable checkedIcon;

    /** Cached play drawable for pressed state. */
    private static Drawable playPressedIcon;

    /** Cached play drawable for normal state. */
    private static Drawable playIcon;

    /**
     * Gets the main thread handler from the application.
     *
     * @return Main thread handler
     */
    static Handler getMainHandler()
    {
        return TApplication.getInstance().getHandler();
    }

    /**
     * Checks if debug logging is enabled.
     *
     * @return Always false
     */
    static boolean isDebug(){
        return false;
    }

    /**
     * Converts density-independent pixels (dp) to physical pixels.
     *
     * @param dp Value in density-independent pixels
     * @return Value in physical pixels
     */
    static int dpToPx(float dp) {
        return AppUtils.dpToPx(dp);
    }

    /** Broadcast receiver for tracking configuration changes. */
    private static BroadcastReceiver configReceiver = new ConfigChangeReceiver();

    /**
     * Gets a bitmap for the gallery icon.
     * Loads and caches the bitmap on first call.
     *
     * @return The gallery icon bitmap
     */
    static Bitmap getGalleryIcon() {
        if (galleryIcon == null) {
            galleryIcon = BitmapFactory.decodeResource( TApplication.getInstance().getResources(),  R.drawable.write_btn_gallery_d);
        }
        return galleryIcon;
    }

    /**
     * Gets a bitmap for the video icon.
     * Loads and caches the bitmap on first call.
     *
     * @return The video icon bitmap
     */
    static Bitmap getVideoIcon() {
        if (videoIcon == null) {
            videoIcon = BitmapFactory.decodeResource( TApplication.getInstance().getResources(),  R.drawable.write_btn_video_d);
        }
        return videoIcon;
    }


    /**
     * Creates a state list drawable for the check icon.
     * Returns different drawables for activated and non-activated states.
     *
     * @return StateListDrawable for check icon
     */
    static Drawable getCheckDrawable() {
        if (checkedSelectedIcon == null) {
            checkedSelectedIcon = ContextCompat.getDrawable(TApplication.getInstance(), R.drawable.photo_btn_multi_check_s);
        }
        if (checkedIcon == null) {
            checkedIcon = ContextCompat.getDrawable(TApplication.getInstance(), R.drawable.photo_btn_multi_check);
        }

        // A new StateListDrawable is built on every call, but it wraps the cached drawables.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_activated}, checkedSelectedIcon);
        // A negated attribute matches when that state is absent. Non-activated views therefore get
        // the plain check icon.
        stateListDrawable.addState(new int[]{-android.R.attr.state_activated}, checkedIcon);

        return stateListDrawable;
    }

    /**
     * Creates a state list drawable for the play icon.
     * Returns different drawables for pressed and normal states.
     *
     * @return StateListDrawable for play icon
     */
    static Drawable getPlayDrawable() {
        if (playPressedIcon == null) {
            playPressedIcon = ContextCompat.getDrawable(TApplication.getInstance(), R.drawable.photo_btn_multi_play_p);
        }
        if (playIcon == null) {
            playIcon = ContextCompat.getDrawable(TApplication.getInstance(), R.drawable.photo_btn_multi_play);
        }

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, playPressedIcon);
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, playIcon);

        return stateListDrawable;
    }

    /**
     * Initializes all media selector caches and resources.
     * Sets up memory configuration, worker threads, the thumbnail cache and the
     * configuration change receiver.
     */
    static void initCaches() {
        MemoryConfig memConfig = MemoryConfig.getInstance();

        // The memory figures are computed once and recomputed only after releaseCaches resets the
        // flag.
        if (!memConfig.initialized) {
            // Calculate memory limits based on device capabilities
            Display display = AppServices.INSTANCE.getWindowManager().getDefaultDisplay();

            Point outSize = new Point();
            display.getSize(outSize);
            // 4 bytes per pixel for a full-screen bitmap. For example, 1080 x 1920 gives 8,294,400
            // bytes.
            int screenBytes = outSize.x * outSize.y * 4;

            long totalMemory = Runtime.getRuntime().totalMemory();
            long freeMemory = Runtime.getRuntime().freeMemory();
            // Heap still obtainable is max - (total - free). For example, 256 MB max, 64 MB total
            // and 16 MB free gives 208 MB.
            long maxAllocMemoryByte = (int) (Runtime.getRuntime().maxMemory() - totalMemory + freeMemory);

            display = AppServices.INSTANCE.getWindowManager().getDefaultDisplay();
            outSize = new Point();
            display.getSize(outSize);
            // Three grid columns: a 1080 px wide screen gives a spanWidth of 360.
            int spanWidth = outSize.x / Math.max(2, 3);
            // size derived from available memory, at most 1.4 column widths
            memConfig.maxCachedItems = (int) (spanWidth * maxAllocMemoryByte / (screenBytes * 6));
            if (memConfig.maxCachedItems > spanWidth * 1.4) {
                memConfig.maxCachedItems = (int) (spanWidth * 1.4);
            }
            // 40% of available memory for the bitmap cache
            memConfig.memoryLimit = (int) (maxAllocMemoryByte * 0.4);

            memConfig.initialized = true;
        }

        MediaCache mediaCache = MediaCache.getInstance();
        // Name the worker thread from the cache tag
        if (mediaCache.workerThread  == null) {
            String pkgname = MediaCache.EMPTY_TAG;

            pkgname += HandlerThread.class.getSimpleName();
            mediaCache.workerThread = new HandlerThread(pkgname, 9);
            // The thread must be started before getLooper is called below, or no looper exists to
            // attach the handler to.
            mediaCache.workerThread.start();
        }

        // Initialize the handler for loading messages if not already initialized
        // Associate the handler with the worker thread's Looper
        if (mediaCache.loaderHandler == null) {
            // Messages 1 and 2 are handled on the worker thread, off the main thread.
            mediaCache.loaderHandler = new MediaLoaderHandler(mediaCache, mediaCache.workerThread.getLooper());
        }

        synchronized (mediaCache.lock) {
            // Initialize the map for storing image buckets if not already initialized
            if (mediaCache.imageBuckets == null) {
                mediaCache.imageBuckets = new LinkedHashMap<>();
            }
            // Initialize the mapping for storing images grouped by bucket ID if not already initialized
            if (mediaCache.imagesByBucket == null) {
                mediaCache.imagesByBucket = new SparseArray<>();
            }
            // Initialize the map for storing video buckets if not already initialized
            if (mediaCache.videoBuckets == null) {
                mediaCache.videoBuckets = new LinkedHashMap<>();
            }
            // Initialize the mapping for storing videos grouped by bucket ID if not already initialized
            if (mediaCache.videosByBucket == null) {
                mediaCache.videosByBucket = new SparseArray<>();
            }
        }

        ThumbnailManager thumbnailManager = ThumbnailManager.getInstance();
        if (thumbnailManager.executor == null) {
            final int coreThreads = Runtime.getRuntime().availableProcessors();
            // For example, with 4 processors the core pool is 8 and the maximum is 16; threads
            // above the core are kept for 5 s.
            ThreadPoolExecutor pool = new ThreadPoolExecutor(
                    coreThreads * 2,
                    coreThreads * 4,
                    5L, TimeUnit.SECONDS,
                    new LifoTaskQueue(thumbnailManager)
            );
            // The factory is set before any task is submitted, so every pool thread comes from it.
            pool.setThreadFactory(new PriorityThreadFactory(thumbnailManager));

            thumbnailManager.executor = new TaskCompletionService(thumbnailManager, pool);
        }

        if (thumbnailManager.fetcher == null) {
            // The fetcher takes the executor, so the executor block above must run first.
            thumbnailManager.fetcher = new CompletionPoller(thumbnailManager, thumbnailManager.executor);
            thumbnailManager.fetcher.setUncaughtExceptionHandler(
                    new LoggingExceptionHandler(thumbnailManager));
            thumbnailManager.fetcher.start();
        }

        // Initialize bitmap cache for thumbnails
        if (thumbnailManager.memoryCache == null) {
            // releaseCaches only evicts this cache and keeps the object, so a later call keeps the
            // size limit it was created with.
            thumbnailManager.memoryCache = new BitmapCache(thumbnailManager, MemoryConfig.getInstance().memoryLimit);
        }

        preloadIcons();

        IntentFilter configFilter = new IntentFilter();
        configFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        // This receiver is removed again in releaseCaches.
        TApplication.getInstance().registerReceiver(configReceiver, configFilter);
    }

    /**
     * Releases all cached media selector data and resources.
     * Clears caches, stops the worker thread, shuts down the thread pool and
     * unregisters the configuration change receiver.
     */
    static void releaseCaches() {
        MemoryConfig memConfig = MemoryConfig.getInstance();
        // Resetting the flag makes the next initCaches recompute the screen and memory figures.
        memConfig.initialized = false;

        MediaCache mediaCache = MediaCache.getInstance();
        synchronized (mediaCache.lock) {
            if (mediaCache.imageBuckets != null) {
                mediaCache.imageBuckets.clear();
                mediaCache.imageBuckets = null;
            }
            if (mediaCache.imagesByBucket != null) {
                mediaCache.imagesByBucket.clear();
                mediaCache.imagesByBucket = null;
            }
            if (mediaCache.videoBuckets != null) {
                mediaCache.videoBuckets.clear();
                mediaCache.videoBuckets = null;
            }
            if (mediaCache.videosByBucket != null) {
                mediaCache.videosByBucket.clear();
                mediaCache.videosByBucket = null;
            }
        }

        if (mediaCache.loaderHandler != null) {
            // Queued load requests are dropped before the handler reference is released.
            mediaCache.loaderHandler.removeMessages(1);
            mediaCache.loaderHandler.removeMessages(2);
            mediaCache.loaderHandler = null;
        }
        if (mediaCache.workerThread != null) {
            // Stop the worker thread
            mediaCache.workerThread.quit();
            mediaCache.workerThread.interrupt();
            mediaCache.workerThread = null;
        }

        ThumbnailManager thumbnailManager = ThumbnailManager.getInstance();
        synchronized (thumbnailManager.lock) {
            // Clear memory cache
            if (thumbnailManager.memoryCache != null) {
                thumbnailManager.memoryCache.evictAll();
            }
        }

        // Shutdown thread pool
        if (thumbnailManager.executor != null) {
            // shutdown lets running thumbnail tasks finish but accepts no new ones.
            thumbnailManager.executor.executor.shutdown();
            thumbnailManager.executor = null;
        }

        // Drop the fetcher thread reference
        if (thumbnailManager.fetcher != null) {
            thumbnailManager.fetcher = null;
        }

        // Unregister configuration change receiver
        TApplication.getInstance().unregisterReceiver(configReceiver);

        clearIcons();
    }

    /**
     * Preloads commonly used icons to avoid loading them multiple times.
     */
    static void preloadIcons() {
        // The play drawable is not preloaded; it loads on its first getPlayDrawable call.
        getGalleryIcon();
        getVideoIcon();
        getCheckDrawable();
    }

    /**
     * Clears all cached icon references.
     * Called when configuration changes or when releasing resources.
     */
    static void clearIcons() {
        // Nulling the fields makes the next getter decode again against the current resources.
        galleryIcon = null;
        videoIcon = null;
        checkedSelectedIcon = null;
        checkedIcon = null;
        playPressedIcon = null;
        playIcon = null;
    }

    /**
     * @return Maximum size in bytes for thumbnail images (300 KB)
     */
    static long getThumbnailMaxBytes() {
        // 300 * 1024 = 307,200 bytes.
        return 307200L;
    }

    /**
     * @return Size in bytes for large cache images (1 MB)
     */
    static long getLargeCacheBytes() {
        // 1024 * 1024 = 1,048,576 bytes.
        return 1048576L;
    }
}
