package com.skt.prod.oma.mms.content;

import android.net.Uri;

import com.skt.prod.oma.mms.exception.MmsException;

/**
 * Attachment media.
 * <p>
 * <code>MediaPartFactory</code> creates <code>AttachmentMedia</code>
 * when media type is not image/video/audio type or is vcard/vcalendar type.
 * </p>
 */
public final class AttachmentMedia
	extends MediaPart {

	
	public AttachmentMedia(final String mimeType, final String fileName, final Uri uri)
		throws MmsException {
		// Type and name are stored as given. No type validation runs here, unlike image and audio
		// media.
		super("attachment", mimeType, fileName, uri);
	}
}
