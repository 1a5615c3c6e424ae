/*
 * Builds an audio media part from a Uri, filling in its file name, MIME type and album/artist
 * metadata. Each constructor first lets the MediaPart constructor measure the size.
 * initFromContent then reads the name and type from a content provider row, or from the path for
 * file and scheme-less Uris. Finally validateType checks the type against the supported audio
 * list. An explicit non-blank type replaces the detected one for every scheme except a content
 * row, where it is used in place of the provider's type column.
 */
package com.skt.prod.oma.mms.content;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.mms.codec.AddressCodec;
import com.skt.prod.oma.mms.exception.MmsException;
import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.tmessage.application.TApplication;

import java.util.HashMap;

public final class AudioMedia
	extends MediaPart {

    private static String emptyText2 = "";
    /**
     * Optional album and artist values, filled only for non-message-store content rows that carry
     * those columns with non-empty values.
     */
    private final HashMap metadata = new HashMap();

	/**
	 * Passing an empty type makes initFromContent take the type from the provider row or from the
	 * file extension.
	 */
	public AudioMedia(Uri uri)
		throws MmsException {
		super("audio", null, null, uri);

		initFromContent(uri, "");
		validateType();
	}

	public AudioMedia(Uri uri, String type)
		throws MmsException {
		super("audio", null, null, uri);

		initFromContent(uri, type);
		validateType();
	}

	private void initFromContent(Uri uri, String type)
		throws MmsException {
		String newName = null;
		// Content Uris are read from the provider, and file Uris and Uris with no scheme are read
		// from the path. Any other scheme sets neither name nor type, so validateType later
		// receives a null type and throws.
		if (uri.getScheme() != null) {
			if (uri.getScheme().equals("content")) {
				ContentResolver resolver = TApplication.getInstance().getContentResolver();
				Cursor cursor = MmsQueryHelper.query(resolver, uri, null, null, null, null);
				if (cursor == null) {
					throw new MmsException("Bad URI: " + uri);
				}

				try {
					if (cursor.moveToFirst()) {
						// Message-store Uris keep the name in column cl, falling back to _data,
						// and keep the type in ct.
						if (isMmsUri(uri)) {
							String path = cursor.getString(cursor.getColumnIndex("cl"));
							if (TextValidator.isBlank((CharSequence) path)) {
								path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
							}
							// The stored name is decoded through AddressCodec before it is trimmed
							// to its last path segment below.
							newName = new String(AddressCodec.decode(path));
							if (TextValidator.isBlank((CharSequence) type)) {
								this.mimeType = cursor.getString(cursor.getColumnIndexOrThrow("ct"));
							}
							else {
								this.mimeType = type;
							}
						}
						else {
							// _data is preferred over _display_name; a row with neither column, or
							// with a blank value, fails with "path is null."
							int dataIdx = cursor.getColumnIndex("_data");
							int dispIdx = cursor.getColumnIndex("_display_name");
							if (dataIdx >= 0) {
								newName = cursor.getString(dataIdx);
							}
							else if (dispIdx >= 0) {
								newName = cursor.getString(dispIdx);
							}

							if (TextValidator.isBlank((CharSequence) newName)) {
								throw new MmsException("path is null.");
							}

							if (TextValidator.isBlank((CharSequence) type)) {
								this.mimeType = cursor.getString(cursor.getColumnIndexOrThrow("mime_type"));
							}
							else {
								this.mimeType = type;
							}

							int albumIdx = cursor.getColumnIndex("album");
							if (albumIdx > 0) {
								String album = cursor.getString(albumIdx);
								if (!TextUtils.isEmpty(album)) {
									this.metadata.put("album", album);
								}
							}
							int artistIdx = cursor.getColumnIndex("artist");
							if (artistIdx > 0) {
								String artist = cursor.getString(artistIdx);
								if (!TextUtils.isEmpty(artist)) {
									this.metadata.put("artist", artist);
								}
							}
						}

						// Keeps only the last segment, for example /sdcard/Music/a.mp3 becomes
						// a.mp3.
						if (newName.contains("/")) {
							newName = newName.substring(newName.lastIndexOf('/') + 1);
						}

						this.fileName = newName;
						
						if (TextUtils.isEmpty(this.mimeType)) {
							throw new MmsException("Type of media is unknown.");
						}
					}
					else {
						throw new MmsException("Nothing found: " + uri);
					}
				}
				finally {
					// Closed on every path out of the try, including the exceptions thrown above.
					cursor.close();
				}
			}
			else if (uri.getScheme().equals("file")) {
				this.initFromFile2(uri);
				if (TextValidator.isBlank((CharSequence) type) == false) {
					this.mimeType = type;
				}
			}
		}
		else {
			this.initFromFile2(uri);
			if (TextValidator.isBlank((CharSequence) type) == false) {
				this.mimeType = type;
			}
		}

		// Runs for every scheme; it only requires a non-null Uri and resets state to 0.
		validate();
	}

	private void initFromFile2(Uri uri)
		throws MmsException {
		this.fileName = uri.getPath();
		if (this.fileName == null) {
			throw new MmsException("initFromFile(), Uri path is null");
		}
		if (this.fileName.contains("/")) {
			this.fileName = this.fileName.substring(this.fileName.lastIndexOf('/') + 1);
		}

		// For song.mp3 this gives mp3. When the platform helper returns nothing, the text after
		// the last dot is used, and a name with no dot leaves the extension empty.
		String extension = MimeTypeMap.getFileExtensionFromUrl(this.fileName);
		if (TextUtils.isEmpty(extension)) {
			// Fall back to the text after the last dot.
			int dotPos = this.fileName.lastIndexOf('.');
			if (dotPos >= 0) {
				extension = this.fileName.substring(dotPos + 1);
			}
		}
		this.mimeType = MimeResolver.getMimeType(extension, this.uri);
	}

    /**
     * Throws UnsupportedContentException when the type is not in the supported audio list, or
     * MmsRuntimeException when it is null.
     */
    private void validateType() {
        MediaTypeValidatorFactory.getValidator().checkAudioType(this.mimeType);
    }
}
