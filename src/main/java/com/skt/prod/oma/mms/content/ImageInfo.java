/*
 * Reads what is known of an image in a fixed order of fallbacks: for a content Uri the provider's
 * type and display name, else the Uri's last path segment as name, then a type from the name's
 * extension, and last the size and type from decoding only the image header.
 */
package com.skt.prod.oma.mms.content;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.tmessage.application.TApplication;

import java.io.IOException;
import java.io.InputStream;

/**
 * Type, name and pixel size of the image at a Uri (a content Uri, or a file path). Unknown
 * values stay null or 0.
 */
final class ImageInfo {

	String mimeType;
	String fileName;
	int width;
	int height;

	ImageInfo(final Uri uri) {
		final ContentResolver resolver = TApplication.getInstance().getContentResolver();
		// File paths, with no scheme, and other schemes skip the provider.
		if ("content".equals(uri.getScheme())) {
			mimeType = resolver.getType(uri);
			final Cursor cursor = MmsQueryHelper.query(uri, new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						fileName = cursor.getString(0);
					}
				} catch (RuntimeException e) {
					// no display name column
				} finally {
					cursor.close();
				}
			}
		}
		if (fileName == null) {
			fileName = uri.getLastPathSegment();
		}
		// For "photo.JPG" the extension is lowercased to "jpg" before the lookup.
		if (mimeType == null && fileName != null && fileName.lastIndexOf('.') >= 0) {
			mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
					fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(java.util.Locale.ROOT));
		}
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the header is read, so no pixel memory is allocated.
		options.inJustDecodeBounds = true;
		InputStream in = null;
		try {
			in = uri.getScheme() == null ? new java.io.FileInputStream(uri.toString()) : resolver.openInputStream(uri);
			if (in != null) {
				BitmapFactory.decodeStream(in, null, options);
				// The decoder reports -1 when it cannot read the size, which is stored as 0.
				width = Math.max(options.outWidth, 0);
				height = Math.max(options.outHeight, 0);
				// The decoder's type is the last fallback, used when the provider and the
				// extension named none.
				if (mimeType == null) {
					mimeType = options.outMimeType;
				}
			}
		} catch (IOException e) {
			// size stays unknown
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// read already
				}
			}
		}
	}
}
