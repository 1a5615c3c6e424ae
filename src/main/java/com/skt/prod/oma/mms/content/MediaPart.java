/*
 * Base for media parts: holds the tag, MIME type, file name, size and optional raw bytes of a
 * media item given either by Uri or by byte array. The Uri constructor measures the size before
 * subclasses fill in name and type, while the byte-array constructor takes the size from the array
 * length. validate checks that a Uri is present and resets state.
 */
package com.skt.prod.oma.mms.content;

import android.content.ContentResolver;
import android.net.Uri;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.mms.exception.MmsException;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.MmsPartUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Media part.
 * <p>
 * Holds the tag, type, name and size of a media given by a Uri or by raw data.
 * </p>
 */
public abstract class MediaPart
	extends MediaNode
	implements org.ixnora.ext.ExtendedNode {

    private static String emptyText = "";
	Uri uri;
	
	String mediaTag;
	String mimeType;
	String fileName;
	int size;
	int width;
	int state;
	private boolean drmProtected;

	byte[] data;
	Object drmContent;

	private final ArrayList parts;

	MediaPart(final String mediaTag, final String type, final String name, final Uri uri) throws MmsException {
		this.mediaTag  = mediaTag;
		this.mimeType  = type;
		this.fileName  = name;
		this.uri       = uri;		
		
		// check size
		InputStream is   = null;
		ContentResolver cr = TApplication.getInstance().getContentResolver();
		try {
			// A null Uri leaves size at 0. A scheme-less Uri is treated as a file path, a content
			// Uri is opened through the resolver, and other schemes are not measured.
			if (this.uri != null) {
                if (uri.getScheme() == null) {
                    this.size=(int)new File(uri.toString()).length();
                } else if (uri.getScheme().equals("content")) {
					is = cr.openInputStream(uri);
					// File-backed streams report their size from the channel; other streams are
					// read to the end one byte at a time, so a 3-byte stream yields size 3.
					if (is instanceof FileInputStream) {						
						size = (int) ((FileInputStream) is).getChannel().size();						
					}
					else {
						// count the bytes of a stream that is not a file.
						while (is!=null && -1!=is.read()) {
							size++;
						}
					}
				}
			}				
		}
		catch (IOException e) {			
			// Only a missing file becomes an MmsException; other I/O errors are ignored and size
			// keeps whatever was counted before the failure.
			if (e instanceof FileNotFoundException) {
				throw new MmsException(e.getMessage());
			}
		}
		finally {
			try {
				if (is != null) {
					is.close();
				}
			}
			catch (IOException e) {
			}
		}

		this.parts     = new ArrayList();
	}


	/**
	 * Rejects null data; size is the array length and uri stays null, so calling validate on such
	 * a part throws.
	 */
	MediaPart(final String mediaTag, final String type, final String name, final byte[] data) {			
		if (data == null) {
			throw new IllegalArgumentException("data may not be null.");
		}
		
		this.mediaTag  = mediaTag;
		this.mimeType  = type;
		this.fileName  = name;		
		this.data      = data;
		this.size      = data.length;		

		this.parts     = new ArrayList();
	}


	/**
	 * Returns filename.
	 * 
	 * @return filename
	 */
	public final String getFileName() {
		// Null or empty names are returned unchanged; all others go through
		// MmsPartUtils.makeSafeFileName.
		if (TextValidator.isEmpty((CharSequence) this.fileName)) {
			return this.fileName;
		}
		else {
			return MmsPartUtils.makeSafeFileName(this.fileName);
		}
	}
	
	public boolean isDrmProtected() {
		return this.drmProtected;
	}    
    
	
	final void validate() {		
		if (this.uri == null) {
			throw new IllegalArgumentException("Uri may not be null.");
		}				
		
		this.state = 0;
	}
	
	/**
	 * True when the authority ends in mms or contains com.skt.prod.tmessage, the authority this
	 * package uses for its own message parts.
	 */
	public static boolean isMmsUri(Uri uri) {
        return uri.getAuthority().endsWith("mms")
                || uri.getAuthority().contains("com.skt.prod.tmessage");		
	}	
}
