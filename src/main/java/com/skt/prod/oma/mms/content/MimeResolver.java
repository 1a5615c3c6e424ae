package com.skt.prod.oma.mms.content;

import android.net.Uri;

import com.skt.prod.oma.mms.MimeTypes;
import com.skt.prod.tmessage.application.TApplication;

/**
 * Content types of media from their file extension, falling back to what the content provider
 * reports for the Uri.
 */
public final class MimeResolver {

	private MimeResolver() {
	}

	/**
	 * The type for a file extension ("jpg"); the provider's type for uri when the extension is
	 * unknown; null when neither is known.
	 */
	public static String getMimeType(final String extension, final Uri uri) {
		final String type = MimeTypes.getMimeTypeForFile(extension);
		if (type != null || uri == null) {
			return type;
		}
		return TApplication.getInstance().getContentResolver().getType(uri);
	}

	/**
	 * As getMimeType, for the extension of a file name or path.
	 */
	public static String getMimeTypeFromPath(final String path, final Uri uri) {
		final int dot = path != null ? path.lastIndexOf('.') : -1;
		return getMimeType(dot >= 0 ? path.substring(dot + 1) : null, uri);
	}

	/**
	 * The type of the media at uri: the one its extension names when it is of the same kind as
	 * contentType ("image/..."), contentType otherwise.
	 */
	public static String resolveMimeType(final Uri uri, final String contentType) {
		final String name = uri.getLastPathSegment();
		final int dot = name != null ? name.lastIndexOf('.') : -1;
		final String type = dot >= 0 ? MimeTypes.resolveMimeType(name.substring(dot + 1), contentType) : null;
		return type != null ? type : contentType;
	}
}
