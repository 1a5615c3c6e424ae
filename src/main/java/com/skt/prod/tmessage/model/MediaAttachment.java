/*
 * Fills an attachment's uri, mimeType, filePath and size from a Uri, all inside the constructor.
 * On API 19 and later, content uris from the external storage, downloads and media document
 * providers are turned into a file path, and their type comes from the file extension. Other
 * content uris are queried directly through MmsQueryHelper. File uris, and any other string
 * treated as a plain path, are looked up in MediaStore by path in resolveFromMediaStore. Every
 * branch calls updateSize, which reads the size from the file or from a cursor column. The static
 * helpers read a data path, read a video's duration, or find or insert a MediaStore row for a
 * path.
 */
package com.skt.prod.tmessage.model;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.mms.MimeTypes;
import com.skt.prod.oma.mms.content.MimeResolver;
import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.attachment.MmsPartUtils;

import java.io.File;

/**
 * A media attachment resolved from a Uri
 */
public final class MediaAttachment {
    // The Uri of the media.
    public Uri uri;

    // The mime type of the media.
    public String mimeType;

    private static String defaultValue = "";

	/**
	 * The file path
	 */
	public String filePath;

	/**
	 * The size
	 */
	public long size;

    public MediaAttachment(Uri uri, String mimeType) {
        this.uri = uri;
	    // A null uri leaves mimeType and filePath null and size 0. The mimeType argument is used
	    // only by the file and plain-path branches; for content uris the type comes from the
	    // provider or from the file extension.
	    if (uri == null) {
		    return;
	    }
	    if (uri.toString().startsWith("content")) {
		    boolean handled = false;
		    String mypart = null;

		    // DocumentsContract needs API 19. On older platforms every content uri goes straight
		    // to the direct query below.
		    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			    // DocumentProvider
			    if (AppUtils.isExternalStorageUri(uri)) {
				    // A document id such as "primary:DCIM/a.jpg" splits into a volume and a
				    // relative path, giving external storage dir + "/DCIM/a.jpg". Other volumes
				    // are still marked handled with a null path, which leaves mimeType null and
				    // size 0.
				    String[] split = DocumentsContract.getDocumentId(uri).split(":");
				    String type = split[0];

				    if ("primary".equalsIgnoreCase(type)) {
					    this.filePath = Environment.getExternalStorageDirectory() + "/" + split[1];
				    }
				    handled = true;
			    } else if (AppUtils.isDownloadsUri(uri)
					    && TextUtils.isDigitsOnly(DocumentsContract.getDocumentId(uri))) {
				    String id = DocumentsContract.getDocumentId(uri);
				    // Only numeric downloads document ids reach here; other ids leave handled false
				    // and the uri is queried directly.
				    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
				    this.filePath = queryDataPath(contentUri, null, null);
				    handled = true;
			    } else if (AppUtils.isMediaDocumentUri(uri)) {
				    // An id such as "image:34" gives the media category and row id, and the row is
				    // found with _id=34 in the matching MediaStore table. A category other than
				    // image, video or audio leaves contentUri null.
				    String[] split = DocumentsContract.getDocumentId(uri).split(":");
				    String type = split[0];
				    Uri contentUri = null;

				    if ("image".equals(type)) {
					    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				    } else if ("video".equals(type)) {
					    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				    } else if ("audio".equals(type)) {
					    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				    }

				    // Keeps the media category picked in the document so that a type derived from
				    // the extension can be corrected below.
				    mypart = type;
				    this.filePath = queryDataPath(contentUri, "_id=?", new String[]{split[1]});
				    handled = true;
			    }
		    }
		    if (handled) {
			    String resolvedType = null;
			    // The extension is the text after the last dot, for example "mp4" from
			    // "/x/clip.mp4". With no path or no dot, resolvedType stays null and no correction
			    // runs.
			    if (this.filePath != null && (this.filePath.lastIndexOf(".") != -1)) {
				    resolvedType = MimeResolver.getMimeType(this.filePath.substring(this.filePath.lastIndexOf(".") + 1), this.uri);
			    }
			    String mycontent = resolvedType;
			    // The two 3gpp types skip the correction and keep the value the resolver gave.
			    if (!"audio/3gpp".equalsIgnoreCase(resolvedType) &&
					    !"video/3gpp".equalsIgnoreCase(resolvedType)) {
				    if (mypart != null && mycontent != null) {
					    if(mypart.equals("audio")) {	// 선택된 파일의 컨텐츠 타입이 audio 인데, 실제하고 틀릴 경우 audio에 맞게 바꿔줌
						    if(!mycontent.contains("audio")) {
							    int f_index = mycontent.indexOf("/");
							    if(f_index > 0) {
								    // Example: category "audio" with resolved "video/mp4" becomes
								    // "audio/mp4", so the type agrees with the media table the
								    // file was picked from.
								    mycontent = mycontent.replace(mycontent.substring(0, f_index), mypart);
							    }
						    }
					    }else if(mypart.equals("video")) {	// 선택된 파일의 컨텐츠 타입이 video 인데, 실제하고 틀릴 경우 video에 맞게 바꿔줌
						    if(!mycontent.contains("video")) {
							    int f_index = mycontent.indexOf("/");
							    if(f_index > 0) {
								    mycontent = mycontent.replace(mycontent.substring(0, f_index), mypart);
							    }
						    }
					    }
					    resolvedType = mycontent;
				    }
			    }
			    this.mimeType = resolvedType;
			    // No cursor is passed, so the size comes only from a readable file; otherwise it
			    // is 0.
			    updateSize(this.filePath, null);
		    } else {
			    // Content uris that are not provider documents are read directly. A null cursor or
			    // one with no rows leaves mimeType, filePath and size at their defaults.
			    Cursor instance = MmsQueryHelper.query(this.uri, null,
					    null, null, null);
			    if (instance != null) {
				    try {
					    if (instance.getCount() == 0) {
						    // Returning inside try still runs the finally block, so the cursor is
						    // closed on this path too.
						    return;
					    }
					    if (instance.moveToFirst()) {
						    // MMS part rows keep the content type in "ct" and the stored file in
						    // "_data".
						    if (MmsPartUtils.isMmsUri(uri)) {
							    this.mimeType = instance.getString(instance.getColumnIndex("ct"));
							    this.filePath = instance.getString(instance.getColumnIndex("_data"));
							    updateSize(this.filePath, null);
						    } else {
							    int mimeIndex = instance.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE);
							    if (mimeIndex >= 0) {
								    this.mimeType = instance.getString(mimeIndex);
							    }
							    int colIndex = instance.getColumnIndex(MediaStore.MediaColumns.DATA);
							    int columnIndex = instance.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
							    if (colIndex >= 0) {
								    this.filePath = instance.getString(colIndex);
								    if (!TextValidator.isBlank(this.filePath)) {
									    String resolve = MimeResolver.getMimeTypeFromPath(this.filePath, uri);
									    if (!"application/*"
											    .equalsIgnoreCase(resolve) &&
											    !TextValidator.isBlank(resolve)) {
										    this.mimeType = resolve;
									    }
								    }
							    } else if (columnIndex >= 0) {
								    // Without a data column, the display name is stored as
								    // filePath. If it does not name a readable file, updateSize
								    // falls back to the cursor's size column.
								    filePath = instance.getString(columnIndex);
							    }
							    updateSize(this.filePath, instance);
						    }
					    }
				    } finally {
					    instance.close();
				    }
			    }
		    }
	    } else if (uri.toString().startsWith("file")) {
		    resolveFromMediaStore(mimeType);
	    } else {
		    this.uri = Uri.fromFile(new File(uri.toString()));
		    resolveFromMediaStore(mimeType);
	    }
    }

	/**
	 * This method updates the size field.
	 *
	 * @param srcFilePath The source file path; if valid, the size is read from the file.
	 * @param c           The cursor which contains the size column. If <b>srcFilePath</b> isn't
	 *                    valid, use this value instead.
	 */
	private void updateSize(String srcFilePath, Cursor c) {
		// The -1 means no file size was found yet. Only then is the cursor consulted, so an
		// existing empty file is not replaced by the cursor's value. Results of zero or less are
		// stored as 0, so size is never negative.
		long fileSize = -1;
		if (srcFilePath != null && srcFilePath.length() > 0) {
			File file = new File(srcFilePath);
			if (file.exists() && file.canRead()) {
				fileSize = file.length();
			}
		}
		if (fileSize < 0 && c != null) {
			fileSize = c.getLong(c.getColumnIndex(MediaStore.MediaColumns.SIZE));
		}
		if (fileSize > 0) {
			size = fileSize;
		} else {
			size = 0;
		}
	}

	/**
	 * Queries the data path column of the first matching row.
	 */
	public static String queryDataPath(Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		// Only the data column is projected, and getColumnIndexOrThrow throws if the provider
		// lacks it. A null cursor or no matching row returns null, and the cursor is closed on
		// every path.
		final String column = MediaStore.MediaColumns.DATA;
		final String[] projection = {column};

		try {
			cursor = MmsQueryHelper.query(uri, projection, selection, selectionArgs, null);
			if (cursor == null) {
				return null;
			}
			if (!cursor.moveToFirst()) {
				return null;
			}

			return cursor.getString(cursor.getColumnIndexOrThrow(column));
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	/**
	 * This method returns video duration
	 *
	 * @param uri The Uri of video resource
	 */
	public static int getVideoDuration(Uri uri) {
		// An empty or missing duration returns 0, and a non-numeric one makes parseInt throw.
		// release runs in finally on every path, and any exception it throws is ignored.
		MediaMetadataRetriever mediaMetaRetriever = new MediaMetadataRetriever();
		try {
			mediaMetaRetriever.setDataSource(TApplication.getInstance(), uri);
			String time = mediaMetaRetriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			if (!TextValidator.isBlank(time)) {
				return Integer.parseInt(time);
			}
			return 0;
		} finally {
			try {
				mediaMetaRetriever.release();
			} catch (Exception e) {
				// ignore
			}
		}
	}


	/**
	 * This method searches the file in media store and fill all required fields of this instance if
	 * the
	 * file was found.
	 *
	 * @param contentType The content type of the file.
	 */
	private void resolveFromMediaStore(String contentType) {
		// The selection matches the absolute path exactly. sqlEscapeString quotes it, so an
		// apostrophe in a file name does not break the SQL.
		String srcPath = this.uri.getPath();
		if (srcPath != null) {
			File srcFile = new File(srcPath);
			String selection = new StringBuilder(MediaStore.MediaColumns.DATA + "=")
					.append(DatabaseUtils.sqlEscapeString(srcFile.getAbsolutePath()))
					.toString();
			if (contentType == null) {
				// A null type counts as a wildcard, so all three media kinds are searched.
				contentType = "*/*";
			}
			boolean isWildcardType =
					MimeTypes.isWildcardType(contentType);
			// Search image media
			if (MimeTypes.isImageType(contentType) || isWildcardType) {
				Cursor cr = MmsQueryHelper.query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, selection, null, null);
				if (cr != null) {
					try {
						if (cr.getCount() > 0) {
							if (cr.moveToFirst()) {
								this.mimeType = cr.
										getString(cr.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
								this.filePath = cr.
										getString(cr.getColumnIndex(MediaStore.MediaColumns.DATA));
								updateSize(this.filePath, cr);
								return;
							}
						}
					} finally {
						cr.close();
					}
				}
				// The internal table is tried only when the external one gave no row; the earlier
				// cursor is already closed by its finally block.
				cr = MmsQueryHelper.query(
						MediaStore.Images.Media.INTERNAL_CONTENT_URI, null, selection, null, null);
				if (cr != null) {
					try {
						if (cr.getCount() > 0) {
							if (cr.moveToFirst()) {
								this.mimeType = cr.
										getString(cr.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
								this.filePath = cr.
										getString(cr.getColumnIndex(MediaStore.MediaColumns.DATA));
								updateSize(this.filePath, cr);
								return;
							}
						}
					} finally {
						cr.close();
					}
				}
			}
			// Search video media
			if (MimeTypes.isVideoType(contentType) || isWildcardType) {
				Cursor cr = MmsQueryHelper.query(
						MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, null, null);
				if (cr != null) {
					try {
						if (cr.getCount() > 0) {
							if (cr.moveToFirst()) {
								this.mimeType = cr.
										getString(cr.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
								this.filePath = cr.
										getString(cr.getColumnIndex(MediaStore.MediaColumns.DATA));
								updateSize(this.filePath, cr);
								return;
							}
						}
					} finally {
						cr.close();
					}
				}
				cr = MmsQueryHelper.query(
						MediaStore.Video.Media.INTERNAL_CONTENT_URI, null, selection, null, null);
				if (cr != null) {
					try {
						if (cr.getCount() > 0) {
							if (cr.moveToFirst()) {
								this.mimeType = cr.
										getString(cr.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
								this.filePath = cr.
										getString(cr.getColumnIndex(MediaStore.MediaColumns.DATA));
								updateSize(this.filePath, cr);
								return;
							}
						}
					} finally {
						cr.close();
					}
				}
			}
			// Search audio media
			if (MimeTypes.isAudioType(contentType) || isWildcardType) {
				Cursor cr = MmsQueryHelper.query(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, selection, null, null);
				if (cr != null) {
					try {
						if (cr.getCount() > 0) {
							if (cr.moveToFirst()) {
								this.mimeType = cr.
										getString(cr.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
								this.filePath = cr.
										getString(cr.getColumnIndex(MediaStore.MediaColumns.DATA));
								updateSize(this.filePath, cr);
								return;
							}
						}
					} finally {
						cr.close();
					}
				}
				cr = MmsQueryHelper.query(
						MediaStore.Audio.Media.INTERNAL_CONTENT_URI, null, selection, null, null);
				if (cr != null) {
					try {
						if (cr.getCount() > 0) {
							if (cr.moveToFirst()) {
								this.mimeType = cr.
										getString(cr.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
								this.filePath = cr.
										getString(cr.getColumnIndex(MediaStore.MediaColumns.DATA));
								updateSize(this.filePath, cr);
								return;
							}
						}
					} finally {
						cr.close();
					}
				}
			}
			// With no MediaStore row, the file on disk is used directly. A type that neither
			// wildcard check flags is kept as given; otherwise the type is looked up from the
			// extension.
			if (srcFile.exists()) {
				if (!MimeTypes.isWildcardType(contentType) && !MimeTypes
						.isWildcard(contentType)) {
					this.mimeType = contentType;
					this.filePath = srcFile.getAbsolutePath();
					updateSize(this.filePath, null);
				} else {  // Unknown or wildcard type
					// We detect file extension from last '.'
					String ext = srcPath.substring(srcPath.lastIndexOf(".") + 1, srcPath.length());
					// A path ending in "." gives a blank extension, so nothing is set. A path with
					// no dot makes lastIndexOf return -1, so the whole path is passed as the
					// extension.
					if (!TextValidator.isBlank(ext)) {
						this.mimeType = MimeTypes.getMimeTypeForFile(ext);
						this.filePath = srcFile.getAbsolutePath();
						updateSize(this.filePath, null);
					}
				}
			}
		}
	}

	// mediaType: 0 image, 1 video, 2 audio
	private static Uri findMediaUri(String selection, int mediaType) {
		// Only _ID is projected, and the first row's id is appended to the table uri. A mediaType
		// outside 0 to 2, or no matching row, returns null.
		String[] pordection = {MediaStore.Images.ImageColumns._ID};
		String id = "";
		Uri uri = null;
		switch (mediaType) {
			case 0:
				uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				break;
			case 1:
				uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				break;
			case 2:
				uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				break;
			default:
				break;
		}
		if (uri != null) {
			Cursor cursor = MmsQueryHelper.query(uri,
					pordection, selection, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						id = cursor.getString(cursor
								.getColumnIndex(MediaStore.Images.ImageColumns._ID));
					}
				} finally {
					cursor.close();
				}
			}
		}
		if (!TextUtils.isEmpty(id)) {
			return ContentUris.withAppendedId(uri, TextValidator.toLongOrZero(id));
		}

		return null;
	}

	public static Uri getOrInsertMediaUri(String path, String mimetype) {
		Uri insertUri = null;
		ContentValues contentValues = new ContentValues();
		Uri uri = null;
		int mediatype = -1;
		// The type is matched by substring, for example "image/png" picks the images table. A type
		// matching none of the three returns null without any query.
		if (mimetype.contains("image")) {
			mediatype = 0;
			contentValues.put(MediaStore.Images.ImageColumns.DATA, path);
			contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimetype);
			uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		} else if (mimetype.contains("video")) {
			mediatype = 1;
			contentValues.put(MediaStore.Video.VideoColumns.DATA, path);
			contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimetype);
			uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		} else if (mimetype.contains("audio")) {
			mediatype = 2;
			contentValues.put(MediaStore.Audio.AudioColumns.DATA, path);
			contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimetype);
			uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		} else {
			return insertUri;
		}
		// An existing row for the exact path is reused, so repeated calls for one file do not
		// insert duplicates. Otherwise a row is inserted, and any exception from the insert
		// returns null.
		Uri findUri = findMediaUri(MediaStore.MediaColumns.DATA + "="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(path)), mediatype);
		if (findUri == null) {
			try {
				insertUri = MmsQueryHelper.insert(uri, contentValues);
				return insertUri;
			} catch (Exception e) {
				insertUri = null;
			}
			return insertUri;
		}
		return findUri;
	}
}
