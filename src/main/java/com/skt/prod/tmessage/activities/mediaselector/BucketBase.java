/*
 * Holds one media folder's bucket id, display name and item count.
 */
package com.skt.prod.tmessage.activities.mediaselector;

class BucketBase {
	int bucketId;
	String bucketName;
	int itemCount;

	final MediaCache cache;

	BucketBase(MediaCache cache) {
		this.cache = cache;
	}
}
