/*
 * Process-wide thumbnail provider built on an LRU memory cache keyed by path. A miss becomes a
 * LoadTask queued on the executor, carrying the caller's BitmapCallback. All cache reads and
 * writes are serialized on lock.
 */
package com.skt.prod.tmessage.activities.mediaselector;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

final class ThumbnailManager {

	static final boolean DEBUG = MediaIconCache.isDebug();

	private static String TAG = "";
	static {
		// The log tag stays empty unless debug mode is on.
		if (DEBUG) {
			TAG = "ThumbnailManager";
		}
	}

	final Object lock = new Object();
	LruCache memoryCache;
	TaskCompletionService executor;
	CompletionPoller fetcher;

	private static class LoaderHolder {
		private static final ThumbnailManager sharedLoader = new ThumbnailManager();
	}
	
	static ThumbnailManager getInstance() {
		return LoaderHolder.sharedLoader;
	}
	
	
	private ThumbnailManager() {
	}

	final void putThumbnail(String key, Bitmap bitmap) {
		synchronized (lock) {
			if (!TextUtils.isEmpty(key) && bitmap != null && memoryCache != null) {
				memoryCache.put(key, bitmap);
			}
		}
	}

	final Bitmap getCachedThumbnail(String key) {
		synchronized (lock) {
			// An empty key or a cache that has not been set both count as a miss.
			return (TextUtils.isEmpty(key) || memoryCache == null) ? null : (Bitmap) memoryCache.get(key);
		}
	}

	final void requestThumbnail(String key, int degree, int priority, BitmapCallback callback) {
		if (TextUtils.isEmpty(key) || callback == null) {
			return;
		}

		/*
		 * 이미지 파일이 메모리 캐쉬에 적재되어 있으면 이를 사용하고, 그렇지 않으면
		 * executor를 통해 해당 요청을 보내고 썸네일 요청이 완료되면 callback interface를 
		 * 사용하여 호출자가 결과를 처리했다.
		 */
		Bitmap bitmap = getCachedThumbnail(key);
		// On a hit, the callback runs at once on the calling thread with the cached bitmap.
		if (bitmap != null) {
			callback.onBitmapLoaded(key, bitmap);
		}
		else {
			// On a miss, the callback first receives null at once, and then a LoadTask holding the
			// path, rotation and callback is queued with the given priority.
			callback.onBitmapLoaded(key, null);
			final LoadTask task = new LoadTask(this, priority);
			task.path = key;
			task.rotation = degree;
			task.callback = callback;
			executor.submit(task);
		}
	}

}
