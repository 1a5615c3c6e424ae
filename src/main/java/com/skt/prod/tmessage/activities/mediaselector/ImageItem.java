/*
 * One image entry, adding the MediaStore orientation value to the shared item fields.
 */
package com.skt.prod.tmessage.activities.mediaselector;

final class ImageItem extends MediaItemBase {
	int orientation;
	final MediaCache cache;
	ImageItem(MediaCache cache) {
		super(cache);
		this.cache = cache;
	}
}
