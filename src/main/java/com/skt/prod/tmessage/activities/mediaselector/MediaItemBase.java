/*
 * Fields shared by image and video entries: MediaStore id, file path, byte size and selection
 * flag.
 */
package com.skt.prod.tmessage.activities.mediaselector;

class MediaItemBase {
	int mediaId;
	String path;
	long size;
	boolean selected;
	final MediaCache cache;
	MediaItemBase(MediaCache cache) {
		this.cache = cache;
	}
}
