/*
 * Video folder record whose cover item is the newest video found in it.
 */
package com.skt.prod.tmessage.activities.mediaselector;

final class VideoBucket extends BucketBase {
	VideoItem coverItem;
	final MediaCache cache;
	VideoBucket(MediaCache cache) {
		super(cache);
		this.cache = cache;
	}
}
