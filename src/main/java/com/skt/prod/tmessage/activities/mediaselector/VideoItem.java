/*
 * One video entry, adding nothing beyond the shared item fields.
 */
package com.skt.prod.tmessage.activities.mediaselector;

final class VideoItem extends MediaItemBase {
	final MediaCache cache;
	VideoItem(MediaCache cache) {
		super(cache);
		this.cache = cache;
	}
}
