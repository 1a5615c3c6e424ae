/*
 * Rebuilds the media selector's folder and item lists from MediaStore and installs them in
 * MediaCache. MSG_LOADIMAGE runs the image scan inside handleMessage, and MSG_LOADVIDEO runs
 * loadVideos. Both scans query newest-first, drop hidden or unnamed files and folders, and group
 * items by bucket id. Then, holding cache.lock, they carry selection flags over from the old lists
 * and swap in the new collections. Each scan ends with a local broadcast named for its media type,
 * so listeners know to re-read the cache. The work runs on whatever Looper the handler was built
 * with.
 */
package com.skt.prod.tmessage.activities.mediaselector;

import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.tmessage.application.TApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

final class MediaLoaderHandler extends Handler {
	/**
	 * These are the only message codes handleMessage acts on, and any other what value does
	 * nothing.
	 */
	static final int MSG_LOADIMAGE = 1;
	static final int MSG_LOADVIDEO = 2;
	static final String ACTION_LOADING_IMAGE_IS_COMPLETED = "LOADING_IMAGE_IS_COMPLETED";
	static final String ACTION_LOADING_VIDEO_IS_COMPLETED = "LOADING_VIDEO_IS_COMPLETED";

	final MediaCache cache;
	MediaLoaderHandler(MediaCache cache, Looper looper) {
		super(looper);
		this.cache = cache;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == MSG_LOADIMAGE) {

			// The fresh collections are filled without holding the lock, so readers keep seeing
			// the old data for the length of the scan.
			SparseArray imagesByBucket = new SparseArray();
			LinkedHashMap imageBuckets = new LinkedHashMap();

			Cursor cursor = null;
			try {
				final String [] projections = new String [] {
						Images.Media._ID,
						Images.Media.BUCKET_ID,
						Images.Media.BUCKET_DISPLAY_NAME,
						Images.Media.MIME_TYPE,
						Images.Media.DATA,
						Images.Media.SIZE,
						Images.Media.ORIENTATION
				};

				// Sorting newest first sets both the item order within each bucket and the bucket
				// order, and makes a bucket's first row its cover.
				cursor = MmsQueryHelper.query(Images.Media.EXTERNAL_CONTENT_URI, 
				 projections, 
				 null,
				  null,
				  Images.Media.DATE_MODIFIED + " DESC");

				while (cursor != null && cursor.moveToNext()) {

					int mediaId = cursor.getInt(cursor.getColumnIndex(Images.Media._ID));
					int bucketId = cursor.getInt(cursor.getColumnIndex(Images.Media.BUCKET_ID));
					String bucketName = cursor.getString(cursor.getColumnIndex(Images.Media.BUCKET_DISPLAY_NAME));
					String mimeType = cursor.getString(cursor.getColumnIndex(Images.Media.MIME_TYPE));
					String path = cursor.getString(cursor.getColumnIndex(Images.Media.DATA));
					long fileSize = cursor.getLong(cursor.getColumnIndex(Images.Media.SIZE));
					
					int index = cursor.getColumnIndex(Images.Media.ORIENTATION);
					// getColumnIndex returns -1 when the column is absent, and the orientation
					// then defaults to 0.
					int orientation = (index >= 0 ? cursor.getInt(index) : 0);
					
					String fileName = null;
					if (!TextValidator.isEmpty(path)) {
						// The file name is the text after the last slash; for example,
						// /sdcard/DCIM/.thumb.jpg gives .thumb.jpg, which the next check skips as
						// hidden.
						if (path.contains("/")) {
							fileName = path.substring(path.lastIndexOf('/') + 1);
						} else {
							fileName = path;
						}
					}
					if (TextValidator.isEmpty(fileName) 
							|| fileName.startsWith(".")) {
						continue; 
					}
					
					// Rows with no folder name, or a folder name starting with a dot, are dropped
					// as well.
					if (TextValidator.isEmpty(bucketName) 
							|| bucketName.startsWith(".")) {
						continue; 
					}

					ArrayList items = (ArrayList) imagesByBucket.get(bucketId);
					if (items == null) {
						items = new ArrayList();
					}

					ImageItem item = new ImageItem(cache);
					item.mediaId = mediaId;
					item.path = path;
					// Uses the file's current length on disk and falls back to the MediaStore size
					// when the file is missing or unreadable.
					item.size = readFileSize(item.path, fileSize);

					// Non-GIF images, including rows with no MIME type, have their size capped at
					// the thumbnail byte limit, while GIFs keep their full size.
					if (mimeType == null || !mimeType.toLowerCase().contains("gif")) {
						if (item.size > MediaIconCache.getThumbnailMaxBytes()) {
							item.size = MediaIconCache.getThumbnailMaxBytes();
						}
					}


					item.orientation = orientation;
					
					items.add(item);
					imagesByBucket.remove(bucketId);
					imagesByBucket.put(bucketId, items);

					ImageBucket bucket = (ImageBucket) imageBuckets
							.get(bucketId);
					// The first row seen for a bucket creates it with a count of 1 and that item
					// as cover, and later rows only raise the count.
					if (bucket == null) {
						bucket = new ImageBucket(cache);
						bucket.bucketId = bucketId;
						bucket.bucketName = bucketName;
						bucket.itemCount = 1;
						bucket.coverItem = item;
						imageBuckets.put(bucketId, bucket);
					} else {
						bucket.itemCount += 1;
					}
				}
			} finally {
				// Everything below runs in finally, so if the scan throws, the lists built so far
				// are still installed; the exception then propagates and the broadcast is skipped.
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				
				synchronized (cache.lock) {
					// retain selected items
					int size = (cache.imagesByBucket == null ? 0 : cache.imagesByBucket.size());
					for (int i = 0; i < size; i++) {
						final int bucketId = cache.imagesByBucket.keyAt(i);

						ArrayList items = (ArrayList) cache.imagesByBucket.get(bucketId);
						if (items == null || items.size() <= 0) continue;

						int itemSize = items.size();
						for (int j = 0; j < itemSize; j++) {
							final ImageItem item = (ImageItem) items.get(j);

							// Each selected old item marks as selected the new item with the same
							// bucket, mediaId and path, so a rescan keeps the user's choices,
							// while items that moved to another folder or vanished lose their
							// selection.
							if (item.selected) {
								ArrayList target = (ArrayList) imagesByBucket.get(bucketId);
								if(target == null) continue;
								if(target.size() <= 0) continue;

								for(Object t : target) {
									ImageItem targetItem = (ImageItem) t;
									if(targetItem.mediaId == item.mediaId && targetItem.path.equals(item.path)) {
										targetItem.selected = true;	
									}
								}

							}
						}

					}

					// The old collections are cleared before being replaced, so any code still
					// holding a reference to them sees them empty.
					if(cache.imagesByBucket != null)
						cache.imagesByBucket.clear();
					if(cache.imageBuckets != null)
						cache.imageBuckets.clear();
					cache.imagesByBucket = imagesByBucket;
					cache.imageBuckets = imageBuckets;
				}
			}

			// The broadcast is sent only after the swap, so receivers that read MediaCache get the
			// new lists.
			LocalBroadcastManager.getInstance(TApplication.getInstance()).sendBroadcast(new Intent(ACTION_LOADING_IMAGE_IS_COMPLETED));

		} else if (msg.what == MSG_LOADVIDEO) {
			loadVideos();
			LocalBroadcastManager.getInstance(TApplication.getInstance()).sendBroadcast(new Intent(ACTION_LOADING_VIDEO_IS_COMPLETED));
		}
	}

	private void loadVideos() {
		SparseArray videosByBucket = new SparseArray();
		LinkedHashMap videoBuckets = new LinkedHashMap();

		Cursor cursor = null;
		try {
			final String [] projections = new String [] {
					Video.Media._ID, 
					Video.Media.BUCKET_ID, 
					Video.Media.BUCKET_DISPLAY_NAME, 
					Video.Media.DATA, 
					Video.Media.SIZE, 
			};

			cursor = MmsQueryHelper.query(Video.Media.EXTERNAL_CONTENT_URI,
					projections, 
					null, 
					null,
					Video.Media.DATE_MODIFIED + " DESC");

			// Returning here still runs the finally block, which installs the empty collections,
			// so a null cursor clears the video lists.
			if (cursor == null)
				return;

			while (cursor.moveToNext()) {
				int mediaId = cursor.getInt(cursor.getColumnIndex(Video.Media._ID));
				int bucketId = cursor.getInt(cursor.getColumnIndex(Video.Media.BUCKET_ID));
				String bucketName = cursor.getString(cursor.getColumnIndex(Video.Media.BUCKET_DISPLAY_NAME));
				String path = cursor.getString(cursor.getColumnIndex(Video.Media.DATA));
				long fileSize = cursor.getLong(cursor.getColumnIndex(Video.Media.SIZE));

				String fileName = null;
				if (!TextValidator.isEmpty(path)) {
					if (path.contains("/")) {
						fileName = path.substring(path.lastIndexOf('/') + 1);
					} else {
						fileName = path;
					}
				}
				// Videos get the same filtering of hidden files and folders as images, but no size
				// cap or orientation.
				if (TextValidator.isEmpty(fileName) 
						|| fileName.startsWith(".")) {
					continue; 
				}

				if (TextValidator.isEmpty(bucketName) 
						|| bucketName.startsWith(".")) {
					continue; 
				}

				ArrayList items = (ArrayList) videosByBucket.get(bucketId);
				if (items == null) {
					items = new ArrayList();
				}

				VideoItem item = new VideoItem(cache);
				item.mediaId = mediaId;
				item.path = path;
				item.size = readFileSize(item.path, fileSize);

				items.add(item);
				videosByBucket.remove(bucketId);
				videosByBucket.put(bucketId, items);

				VideoBucket bucket = (VideoBucket) videoBuckets.get(bucketId);
				if (bucket == null) {
					bucket = new VideoBucket(cache);
					bucket.bucketId = bucketId;
					bucket.bucketName = bucketName;
					bucket.itemCount = 1;
					bucket.coverItem = item;
					videoBuckets.put(bucketId, bucket);
				} else {
					bucket.itemCount += 1;
				}
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}

			synchronized (cache.lock) {
				// retain selected items
				int size = cache.videosByBucket.size();
				for (int i = 0; i < size; i++) {
					final int bucketId = cache.videosByBucket.keyAt(i);

					ArrayList items = (ArrayList) cache.videosByBucket.get(bucketId);
					if (items == null || items.size() <= 0) continue;

					int itemSize = items.size();
					for (int j = 0; j < itemSize; j++) {
						final VideoItem item = (VideoItem) items.get(j);

						if (item.selected) {
							ArrayList target = (ArrayList) videosByBucket.get(bucketId);
							if(target == null) continue;
							for(Object t : target) {
								VideoItem targetItem = (VideoItem) t;
								// A selection carries over only when the bucket id, mediaId and
								// path all match.
								if(targetItem.mediaId == item.mediaId && targetItem.path.equals(item.path)) {
									targetItem.selected = true;	
								}
							}

						}
					}
				}

				if(cache.videosByBucket != null)
					cache.videosByBucket.clear();
				if(cache.videoBuckets != null)
					cache.videoBuckets.clear();
				cache.videosByBucket = videosByBucket;
				cache.videoBuckets = videoBuckets;
			}
		}
	}

	/**
	 * Returns the on-disk length when the file exists and is readable, otherwise the given size,
	 * with negative values turned into 0.
	 */
	private static long readFileSize(String filePath, long defaultSize) {
		if (filePath != null && filePath.length() > 0) {
			File f = new File(filePath);
			if (f.exists() && f.canRead()) {
				defaultSize = f.length();
			}
		}
		return (defaultSize >= 0 ? defaultSize : 0);
	}
}
