/*
 * Process-wide store of the image and video folders, and the items in them, that the selector
 * screens read. Every getter takes lock, and MediaLoaderHandler builds replacement collections
 * outside that lock and swaps them in while holding it, so a reader sees either the whole old set
 * or the whole new one. Folders are addressed by list position through the insertion-ordered maps,
 * and items by bucket id plus a position in that bucket's list. Selection is a flag on each item,
 * and the selected-URI and selected-size getters derive their results from it.
 */
package com.skt.prod.tmessage.activities.mediaselector;

import android.content.ContentUris;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.LinkedHashMap;

final class MediaCache {
	static String EMPTY_TAG = "";

	static {
		MediaIconCache.isDebug();
	}

	/**
	 * Guards the four collections below, and MediaLoaderHandler synchronizes on it as well while
	 * replacing them.
	 */
	final Object lock = new Object();

	/**
	 * Keyed by bucket id, with iteration in first-seen order from the loader's newest-first query,
	 * so position 0 is the folder holding the most recently modified image.
	 */
	LinkedHashMap imageBuckets = new LinkedHashMap();
	/**
	 * Maps a bucket id to an ArrayList of ImageItem in newest-first order.
	 */
	SparseArray imagesByBucket = new SparseArray();

	LinkedHashMap videoBuckets = new LinkedHashMap();
	SparseArray videosByBucket = new SparseArray();

	/**
	 * Handler whose messages rebuild and replace the collections above.
	 */
	MediaLoaderHandler loaderHandler;
	HandlerThread workerThread;

	/**
	 * With the holder idiom, the instance is created on the first getInstance call, and class
	 * initialization makes that creation thread-safe.
	 */
	private static class MediaCacheHolder {
		private static final MediaCache instance = new MediaCache();
	}

	public static MediaCache getInstance() {
		return MediaCacheHolder.instance;
	}

	private MediaCache() {
	}

	final int getImageBucketCount() {
		synchronized (lock) {
			int n = (imageBuckets == null ? 0 : imageBuckets.size());
			return n;
		}
	}

	final ImageBucket getImageBucket(int position) {
		synchronized (lock) {
			ImageBucket value = null;

			if (imageBuckets != null) {
				// Copies the keys on each call to map a list position to a bucket, and an
				// out-of-range position yields null.
				Object[] keys = imageBuckets.keySet().toArray();
				if (position < keys.length && position >= 0) {
					Integer key = (Integer) keys[position];
					value = (ImageBucket) imageBuckets.get(key);
				}
			}

			return value;
		}
	}

	final int getImageCount(int bucketId) {
		synchronized (lock) {
			if (imagesByBucket == null)
				return 0;

			ArrayList items = (ArrayList) imagesByBucket.get(bucketId);
			return (items == null ? 0 : items.size());
		}
	}

	final ImageItem getImage(int bucketId, int position) {
		synchronized (lock) {
			if (imagesByBucket == null)
				return null;

			ImageItem value = null;
			ArrayList items = (ArrayList) imagesByBucket.get(bucketId);
			if (items != null && position >= 0 && position < items.size()) {
				value = (ImageItem) items.get(position);
			}
			return value;
		}
	}

	/**
	 * Builds content URIs from the external images URI plus each selected item's mediaId; null
	 * means there is no such bucket, while an empty list means nothing is selected.
	 */
	final ArrayList getSelectedImageUris(int bucketId) {
		synchronized (lock) {
			if (imagesByBucket == null)
				return null;

			ArrayList items = (ArrayList) imagesByBucket.get(bucketId);
			if (items == null)
				return null;

			ArrayList result = new ArrayList();
			int size = items.size();
			for (int i = 0; i < size; i++) {
				ImageItem item = (ImageItem) items.get(i);
				if (item.selected) {
					result.add(ContentUris.withAppendedId(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							item.mediaId));
				}
			}
			return result;
		}
	}

	/**
	 * Sums the stored sizes of the selected items, and since the loader caps that size for non-GIF
	 * images, the total can be smaller than the bytes on disk.
	 */
	final long getSelectedImageSize(int bucketId) {
		long result = 0;
		synchronized (lock) {
			if (imagesByBucket == null)
				return result;

			ArrayList items = (ArrayList) imagesByBucket.get(bucketId);
			if (items == null)
				return result;

			int size = items.size();
			for (int i = 0; i < size; i++) {
				ImageItem item = (ImageItem) items.get(i);
				if (item.selected) {
					result += item.size;
				}
			}
		}
		return result;
	}

	final int getVideoBucketCount() {
		synchronized (lock) {
			int n = (videoBuckets == null ? 0 : videoBuckets.size());
			return n;
		}
	}

	/**
	 * Uses the same position-to-bucket lookup as the image version, over the video map.
	 */
	final VideoBucket getVideoBucket(int position) {
		synchronized (lock) {
			VideoBucket value = null;

			if (videoBuckets != null) {
				Object[] keys = videoBuckets.keySet().toArray();
				if (position < keys.length && position >= 0) {
					Integer key = (Integer) keys[position];
					value = (VideoBucket) videoBuckets.get(key);
				}
			}

			return value;
		}
	}

	final int getVideoCount(int bucketId) {
		synchronized (lock) {
			if (videosByBucket == null)
				return 0;

			ArrayList items = (ArrayList) videosByBucket.get(bucketId);
			return (items == null ? 0 : items.size());
		}
	}

	final VideoItem getVideo(int bucketId, int position) {
		synchronized (lock) {
			if (videosByBucket == null)
				return null;

			VideoItem value = null;
			ArrayList items = (ArrayList) videosByBucket.get(bucketId);
			if (items != null && position < items.size() && position >= 0) {
				value = (VideoItem) items.get(position);
			}
			return value;
		}
	}

	/**
	 * Works like the image version, but builds URIs against the external video URI.
	 */
	final ArrayList getSelectedVideoUris(int bucketId) {
		synchronized (lock) {
			if (videosByBucket == null)
				return null;

			ArrayList items = (ArrayList) videosByBucket.get(bucketId);
			if (items == null)
				return null;

			ArrayList result = new ArrayList();
			int size = items.size();
			for (int i = 0; i < size; i++) {
				VideoItem item = (VideoItem) items.get(i);
				if (item.selected) {
					result.add(ContentUris.withAppendedId(
							MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
							item.mediaId));
				}
			}
			return result;
		}
	}

	final long getSelectedVideoSize(int bucketId) {
		long result = 0;
		synchronized (lock) {
			if (videosByBucket == null)
				return result;

			ArrayList items = (ArrayList) videosByBucket.get(bucketId);
			if (items == null)
				return result;

			int size = items.size();
			for (int i = 0; i < size; i++) {
				VideoItem item = (VideoItem) items.get(i);
				if (item.selected) {
					result += item.size;
				}
			}
		}
		return result;
	}
	
}
