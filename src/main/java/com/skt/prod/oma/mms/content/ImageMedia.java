package com.skt.prod.oma.mms.content;

import android.net.Uri;
import android.text.TextUtils;

import com.skt.prod.oma.mms.exception.MmsException;

import java.lang.ref.SoftReference;
import java.util.Locale;

/**
 * Image media.
 * <p>
 * <code>MediaPartFactory</code> creates <code>ImageMedia</code>
 * when media type is image type.
 * </p>
 */
public final class ImageMedia
	extends MediaSource {

    private static String emptyText = "";
    /**
     * A soft reference lets the garbage collector drop the cached bitmap under memory pressure.
     */
    @SuppressWarnings("unchecked")
	private SoftReference cachedBitmap = new SoftReference(null);
    /**
	 * <code>imageWidth</code> is width of this image.
	 */
	private int imageWidth;
	
	/**
	 * <code>imageHeight</code> is height of this image.
	 */
	private int imageHeight;
	
	public ImageMedia(final Uri uri, final LayoutRegion region)
		throws MmsException {		
		super("img", uri, region);
		
		loadImageInfo(uri);
		// Runs after loadImageInfo, so the detected type is the one checked.
		validateType();
	}

	
	public ImageMedia(final Uri uri, final String type, final LayoutRegion region)
		throws MmsException {		
		super("img", uri, region);
		
		this.mimeType = type;
		loadImageInfo(uri);
		validateType();
	}


	/**
	 * Loads image information.
	 * 
	 * @param uri image Uri
	 * @throws MmsException if type of media is unknown
	 */
	private void loadImageInfo(Uri uri)
		throws MmsException {
        ImageInfo info = new ImageInfo(uri);
		
        this.mimeType = info.mimeType;
        // Any type mentioning bmp, in any letter case, becomes "image/bmp", e.g. "image/x-ms-bmp".
        if (mimeType != null && mimeType.toLowerCase(Locale.getDefault()).contains("bmp")) {
			mimeType = "image/bmp";
		}
        if (TextUtils.isEmpty(this.mimeType)) {
			throw new MmsException("Type of media is unknown.");
		}
        
        // Name and pixel size come from the same ImageInfo read as the type.
        this.fileName = info.fileName;        
        this.imageWidth = info.width;
        this.imageHeight = info.height;        
	}


    private void validateType() {
    	MediaTypeValidatorFactory.getValidator().checkImageType(this.mimeType);
    }
    
    
    /**
     * Images report the DRM protection the base class field holds.
     */
    @Override
    public final boolean isDrmProtected() {
    	return super.isDrmProtected();
    }
}
