/*
 * Builds and carries the description of one MMS attachment: its uri, file path, file name, MIME
 * type, size, optional thumbnail and a landscape flag. fromContentUri copies URIs matched by the
 * memo check in MmsPartUtils to a local file and then hands off to MmsPartHelper.createAttachment.
 * fromUri resolves contact and vCard URIs, writes the vCard into the temp directory through
 * writeVcardFile and sizes it with getFileSize; it also wraps plain file and content URIs.
 * Instances travel as Parcelables through AttachmentCreator.
 */
package com.skt.prod.oma.mms.helper;

import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;

import com.skt.prod.comm.lib.util.FileUtils;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.mms.MimeTypes;
import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.attachment.MmsPartUtils;
import com.skt.prod.tmessage.model.MediaAttachment;
import com.skt.prod.tmessage.storage.StoragePaths2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class Attachment implements Parcelable {
	/**
	 * Replacement used when stripping punctuation from vCard file names, so those characters are
	 * deleted rather than substituted.
	 */
	private static String emptyDefault = "";

	public Uri uri;
	public String path;
	long size;
	public String contentType;
	public Bitmap thumbnail;
	public String fileName;
	/** Set true if thumbnail image is landscape */
	private boolean landscape;

	/**
	 * Derives landscape from the bitmap, e.g. 640x480 gives true and 480x480 gives false; a null
	 * bitmap clears the thumbnail but keeps the previous landscape value.
	 */
	public final void setThumbnail(Bitmap thumbnail) {
		if(thumbnail != null) landscape = (thumbnail.getWidth() > thumbnail.getHeight());
		this.thumbnail = thumbnail;
	}

	public Attachment() { }

	/**
	 * Assigns thumbnail directly, so landscape stays false unless setThumbnail is called later;
	 * path must be non-null because the file name is cut from it.
	 */
	private Attachment(Uri uri, String path, String contentType, long size, Bitmap thumbnail) {
		this.uri = uri;
		this.path = path;
		// Keeps the text after the last slash, e.g. /tmp/Kim.vcf gives Kim.vcf; a path without a
		// slash is used whole.
		this.fileName = this.path.contains("/") ? this.path.substring(this.path.lastIndexOf('/') + 1) : this.path;
		this.contentType = contentType;
		this.size = size;
		this.thumbnail = thumbnail;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; the thumbnail is not parceled,
	 * so it is null after unparceling.
	 */
	Attachment(Parcel in) {
		uri = in.readParcelable(Attachment.class.getClassLoader());
		path = in.readString();
		contentType = in.readString();
		size = in.readLong();
		fileName = in.readString();
		boolean[] arrayBool = new boolean[1];
		in.readBooleanArray(arrayBool);
		landscape = arrayBool[0];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeParcelable(this.uri, 0);
		parcel.writeString(path);
		parcel.writeString(contentType);
		parcel.writeLong(size);
		parcel.writeString(fileName);
		parcel.writeBooleanArray(new boolean[]{landscape});
	}

	public static final Parcelable.Creator CREATOR = new AttachmentCreator();

	/**
	 * Returns null for a null uri. For memo URIs, a cursor row supplies the display name and, when
	 * mimeType is empty, the MIME type; any exception while reading or copying is swallowed and
	 * the original uri is used.
	 */
	public static Attachment fromContentUri(Uri uri, String mimeType) {
		Attachment attachment = null;
		if(uri != null) {
			if(MmsPartUtils.isSamsungMemoUri(uri)) {
				Cursor cursor = TApplication.getInstance().getContentResolver().query(uri, null, null, null, null);
				if(cursor != null) {
					try {
						if(cursor.moveToFirst()) {
							String displayName = cursor.getString(cursor.getColumnIndex("_display_name"));
							if(TextValidator.isEmpty(displayName)) {
								// A name built from the current time in milliseconds stands in
								// when the provider gives no display name.
								displayName = "PART_" + System.currentTimeMillis() + "_TEMP";
							}
							if(TextValidator.isEmpty(mimeType)) {
								mimeType = cursor.getString(cursor.getColumnIndex("mime_type"));
							}
							// use a local copy of the content when one could be made
							Uri copiedUri = MmsPartHelper.copyUriToFile(displayName, uri, mimeType, false);
							if(copiedUri != null) uri = copiedUri;
						}
					}
					catch(Exception e) { }
					finally {
						cursor.close();
					}
				}
			}
			attachment = MmsPartHelper.createAttachment(uri, mimeType);
		}
		return attachment;
	}

	/**
	 * A uri containing as_multi_vcard holds the lookup key string in path segment 2; a single key
	 * with no colon names the file after that contact, while several colon-separated keys use a
	 * generic resource name.
	 */
	public static Attachment fromUri(Uri uri) {
		if(uri == null) return null;
		Attachment attachment = null;
		if(uri.toString().contains("as_multi_vcard")) {
			String lookupUri = uri.getPathSegments().get(2);
			String[] uriArr = lookupUri.split(":");
			String fileName = null;
			if(uriArr.length == 1) {
				Uri vcardUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, uriArr[0]);
				Cursor cursor = MmsQueryHelper.query(vcardUri, null, null, null, null);
				if(cursor != null) {
					try {
						if(cursor.moveToFirst()) {
							fileName = cursor.getString(cursor.getColumnIndex("display_name"));
						}
					}
					finally {
						cursor.close();
					}
				}
			} else {
				fileName = TApplication.getInstance().getString(R.string.multi_contact_file_name);
			}
			String path = writeVcardFile(fileName, uri);
			if(TextValidator.isNotEmpty(path)) {
				attachment = new Attachment(Uri.fromFile(new File(path)), path, MimeTypes.VCARD_TYPE, getFileSize(path),
					BitmapFactory.decodeResource(TApplication.getInstance().getResources(),
					R.drawable.msg_icon_contact_large));
			} else {
				// A failed vCard write leaves the result null and shows an unsupported-type toast.
				AppToast.showToast(R.string.new_message_unsupported_type, 0);
			}
		} else if(AppUtils.isContactsUri(uri)) {
			Cursor cursor = null;
			try {
				// vCard URIs carry the lookup key in path segment 2 and are queried through the
				// lookup URI; other contact URIs are queried directly and then rewritten to
				// CONTENT_VCARD_URI from the row's lookup column.
				if(AppUtils.isVcardUri(uri)) {
					String lookupKey = uri.getPathSegments().get(2);
					cursor = MmsQueryHelper.query(
						(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey)),
							null, null, null, null);
				} else {
					cursor = MmsQueryHelper.query(uri, null, null, null, null);
				}
				String fileName = null;
				if(cursor != null && cursor.moveToFirst()) {
					fileName = cursor.getString(cursor.getColumnIndex("display_name"));
					if(!AppUtils.isVcardUri(uri)) {
						String lookupKey = cursor.getString(cursor.getColumnIndex("lookup"));
						uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey);
					}
				} else {
					// With no contact row the uri is cleared, so writeVcardFile cannot open it,
					// returns null and the toast follows.
					uri = null;
				}
				String path = writeVcardFile(fileName, uri);
				if(TextValidator.isNotEmpty(path)) {
					attachment = new Attachment(Uri.fromFile(new File(path)), path, MimeTypes.VCARD_TYPE, getFileSize(path),
						BitmapFactory.decodeResource(TApplication.getInstance().getResources(),
						R.drawable.msg_icon_contact_large));
				} else {
					AppToast.showToast(R.string.new_message_unsupported_type, 0);
				}
			}
			finally {
				if(cursor != null) cursor.close();
			}
		} else if("file".equals(uri.getScheme())) {
			String path = uri.getPath();
			attachment = new Attachment(Uri.fromFile(new File(path)), path, MimeTypes.VCARD_TYPE, getFileSize(path),
				BitmapFactory.decodeResource(TApplication.getInstance().getResources(),
				R.drawable.msg_icon_contact_large));
		} else if("content".equals(uri.getScheme())) {
			String path = (new MediaAttachment(uri, null)).filePath;
			attachment = new Attachment(Uri.fromFile(new File(path)), path, MimeTypes.VCARD_TYPE, getFileSize(path),
				BitmapFactory.decodeResource(TApplication.getInstance().getResources(),
				R.drawable.msg_icon_contact_large));
		}
		return attachment;
	}

	/** Copies the vCard behind the Uri into a .vcf file in the temp directory; returns its path or null. */
	private static String writeVcardFile(String fileName, Uri uri) {
		String path = null;
		// Punctuation is deleted from the name, e.g. "Kim, J." becomes "Kim J"; a name that is
		// empty before or after stripping falls back to a resource string.
		if(TextValidator.isNotEmpty(fileName)) fileName = fileName.replaceAll("\\p{Punct}", emptyDefault);
		if(TextValidator.isEmpty(fileName)) fileName = TApplication.getInstance().getString(R.string.there_is_attached_address);
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			AssetFileDescriptor assetFd = TApplication.getInstance().getContentResolver().openAssetFileDescriptor(uri, "r");
			if(assetFd != null) {
				fis = assetFd.createInputStream();
				// Buffer sized from the declared length; the loop reads until the buffer is full
				// or read returns no more bytes.
				byte[] buffer = new byte[(int)assetFd.getDeclaredLength()];
				int total = 0, n;
				while(total < buffer.length && (n = fis.read(buffer, total, buffer.length - total)) > 0) total += n;
				String s = new String(buffer, 0, total);
				FileUtils.ensureDirectory(StoragePaths2.TEMP_DIR);
				String vcfPath = StoragePaths2.TEMP_DIR + fileName + ".vcf";
				// Opened without append, so an earlier file with the same name in the temp
				// directory is overwritten.
				fos = new FileOutputStream(vcfPath, false);
				fos.write(s.getBytes());
				path = vcfPath;
			}
		}
		catch(Exception e) { }
		finally {
			try { if(fis != null) fis.close(); } catch(Exception e) { }
			try { if(fos != null) fos.close(); } catch(Exception e) { }
		}
		return path;
	}

	/**
	 * Returns -1 for a null or empty path or for a file that is missing or unreadable.
	 */
	private static long getFileSize(String path) {
		long fileSize = -1;
		if(path != null && path.length() > 0) {
			File file = new File(path);
			if(file.exists() && file.canRead()) {
				fileSize = file.length();
			}
		}
		return fileSize;
	}
}
