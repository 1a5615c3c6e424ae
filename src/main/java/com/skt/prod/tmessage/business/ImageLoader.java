/*
 * Loads images into ImageViews in the background, using BitmapCache as the source. load tags the
 * view with a new LoadRequest, then enqueue tries a memory-only cache hit. On a hit the drawable
 * is set at once. Otherwise a LoadTask joins the pending list, and the worker thread is started if
 * it is new or has ended. LoadWorker drains that list and reports back through the view's
 * ImageViewCallback, which uses the view tag to ignore stale results.
 */
package com.skt.prod.tmessage.business;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;

import java.util.ArrayList;

/**
 * ImageLoader
 * <br> ImageLoader 클래스는 다음과 같은 기능을 수행한다.
 * <br> 1. 별도의 쓰레드를 가진다.
 * <br> 2. 요청 받은 정보를 Queue에 저장하고, 순차적으로 이미지 캐시에서 꺼내온다.
 */
public final class ImageLoader {
    // 기본
    private static String emptyString = "";
    // Static Constants
    private final static ImageLoader instance = new ImageLoader();
    // Fields
    final ArrayList pending = new ArrayList();
    private final LoadWorker worker = new LoadWorker(this);
    /**
     * A Thread cannot be started twice, so once this one terminates, enqueue replaces it with a
     * new Thread over the same worker.
     */
    private Thread thread = new Thread(worker);

    // Constructor
    private ImageLoader() {
        super();
    }

    // Singleton
    public final static ImageLoader getInstance() {
        return instance;
    }

    // Public Methods
    public final void load(ImageView view, String file, String key) {
        // Defaults: no placeholder and error type 1. A miss therefore shows an empty view, and a
        // failure also clears the image.
        load(view, file, key, 0, 1);
    }

    public final void load(ImageView view, String file, String key, int placeholderId, int errorType) {
        // New task will replace old tasks. 
        view.setTag(R.id.tag_key_image_loader, null);
        // 요청 생성
        LoadRequest request = new LoadRequest(this, file, key);
        // ImageViewCallback compares against this tag, so the new request supersedes any earlier
        // one for the view that has a different cache key.
        view.setTag(R.id.tag_key_image_loader, request);
        // 큐에 추가
        ImageViewCallback callback = new ImageViewCallback(this, view, placeholderId, errorType);
        Drawable drawable = enqueue(request, callback);
        if(drawable != null) {
            // Set drawable if different
            if((view.getDrawable() != null) && (view.getDrawable() instanceof BitmapDrawable)) {
                // Bitmaps are compared by identity, so the same cached bitmap is not set again.
                if(((BitmapDrawable)view.getDrawable()).getBitmap() != ((BitmapDrawable)drawable).getBitmap()) {
                    view.clearAnimation();
                    view.setImageDrawable(drawable);
                }
            } else {
                view.clearAnimation();
                view.setImageDrawable(drawable);
            }
        } else {
            // Clearing image 
            view.clearAnimation();
            // On a miss the view shows the placeholder, or nothing, until the worker delivers a
            // result.
            if(placeholderId != 0) {
                view.setImageResource(placeholderId);
            } else {
                view.setImageDrawable(null);
            }
        }
    }

    /**
     * Synchronized on the loader, so concurrent load calls add tasks and start threads one at a
     * time.
     */
    private synchronized Drawable enqueue(LoadRequest request, LoadCallback callback) {
        BitmapDrawable result = null;
        // Try direct load from cache
        Bitmap bitmap = BitmapCache.loadBitmap(request.source, request.cacheKey, true);
        if(bitmap != null) {
            result = new BitmapDrawable(TApplication.getInstance().getResources(), bitmap);
        } else {
            // Pending request
            LoadTask task = new LoadTask();
            task.request = request;
            task.callback = callback;
            this.pending.add(task);
            // Try start loading thread
            Thread.State state = Thread.State.TERMINATED;
            try {
                state = thread.getState();
            } catch(Exception error) { }
            if(state == Thread.State.NEW) {
                thread.start();
            } else if(state == Thread.State.TERMINATED) {
                thread = new Thread(this.worker);
                thread.start();
            }
        }
        return result;
    }
}
