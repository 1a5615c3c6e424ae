/*
 * Creates video media for a Uri in a layout region, taking its MIME type from the caller or else
 * from the content resolver, and its file name from the Uri's last path segment.
 */
package com.skt.prod.oma.mms.content;

import android.net.Uri;

import com.skt.prod.oma.mms.exception.MmsException;
import com.skt.prod.tmessage.application.TApplication;

/**
 * Video media, shown in the image region.
 */
public final class VideoPart extends MediaSource {

	public VideoPart(final Uri uri, final LayoutRegion region) throws MmsException {
		this(uri, null, region);
	}

	public VideoPart(final Uri uri, final String type, final LayoutRegion region) throws MmsException {
		super("video", uri, region);
		// The content resolver is asked only when no type is given; a null type from either source
		// fails construction with MmsException.
		this.mimeType = type != null ? type : TApplication.getInstance().getContentResolver().getType(uri);
		if (this.mimeType == null) {
			throw new MmsException("Type of media is unknown.");
		}
		this.fileName = uri.getLastPathSegment();
	}
}
