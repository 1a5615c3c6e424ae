package com.skt.prod.oma.mms.content;

import android.net.Uri;

import com.skt.prod.oma.mms.exception.MmsException;

/**
 * A media part shown in a layout region (images and videos).
 */
public abstract class MediaSource extends MediaPart {

	final LayoutRegion region;

	MediaSource(final String mediaTag, final Uri uri, final LayoutRegion region) throws MmsException {
		super(mediaTag, null, null, uri);
		this.region = region;
	}

	public final LayoutRegion getRegion() {
		return region;
	}
}
