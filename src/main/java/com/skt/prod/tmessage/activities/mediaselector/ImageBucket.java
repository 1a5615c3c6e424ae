/*
 * Image folder record whose cover item is the newest image found in it.
 */
package com.skt.prod.tmessage.activities.mediaselector;

final class ImageBucket extends BucketBase {
	ImageItem coverItem;
	final MediaCache cache;
	ImageBucket(MediaCache cache) {
		super(cache);
		this.cache = cache;
	}
}
