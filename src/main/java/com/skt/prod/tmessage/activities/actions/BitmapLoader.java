/*
 * Decodes images from content and file URIs into bitmaps, reads their rotation, and reshapes them
 * by rotating or masking them to a circle. Most decoders run in two passes over one
 * BitmapFactory.Options: a bounds-only pass fills outWidth/outHeight, then a sample size derived
 * from those bounds drives the real decode. decodeStreamWithRetry is the shared stream reader. It
 * reopens the stream on each attempt and keeps enlarging the sample size after a failed full
 * decode. Orientation is read from EXIF first, with the media database's orientation column as the
 * fallback.
 */
package com.skt.prod.tmessage.activities.actions;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.model.MediaAttachment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapLoader {
	private static String placeholder = "";

	

    /**
     * Decode the image and scale it to reduce memory consumption
     */
    public static Bitmap decodeScaled(Uri uri, final int scale) {
        Bitmap returnBitmap = null;
        Bitmap tempBitmap = null;

        // The one Options object carries the bounds from the first decode into the sample-size
        // step and the second decode, so the order of these steps matters.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        try {

            options.inJustDecodeBounds = true;
            options.inDither = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            tempBitmap = decodeStreamWithRetry(uri, options);

            // BitmapFactory reports -1 for a dimension it could not read, so an unreadable stream
            // skips the second decode and the method returns null.
            if (options.outWidth != -1 && options.outHeight != -1) {
                if (tempBitmap != null) {
                    tempBitmap.recycle();
                }

                options.inJustDecodeBounds = false;
                options.inDither = true;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // The width is passed with scale as the second argument. For example, width 4000
                // and scale 500 give a sample size of 4.
                options.inSampleSize = sampleSizeFor(options.outWidth, scale);

                returnBitmap = decodeStreamWithRetry(uri, options);
            }

        } finally {
            if (tempBitmap != null) {
                tempBitmap.recycle();
            }

        }

        return returnBitmap;
    }
    
    /**
     * Doubles the sample size until the sampled pixel count fits reqPixTotal, using integer
     * division. For example, 4000x3000 with a limit of 1,000,000 gives 12M at 1, 3M at 2 and
     * 750,000 at 4, so it returns 4.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqPixTotal) {
	    // Raw height and width of image
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;

	    while((height/inSampleSize)*(width/inSampleSize) > reqPixTotal) {
	        inSampleSize = inSampleSize << 1;
	    }

	    return inSampleSize;
	}

    /**
     * Calculates sample size based on the number of pixels you want to reduce it by (inSampleSize). 
     * Doesn't use exact value but instead uses rough increments. Doubles each time
     * @return The value to be used for inSampleSize
     */
    private static int sampleSizeFor(int outWidth, int outHeight) {
        // The result stays 1 unless outWidth exceeds the second argument. Otherwise it starts from
        // half of outWidth and doubles; for example, 4000 and 500 step 2000→1000→500, which
        // returns 4.
        int sampleSize = 1;
        if (outWidth > outHeight) {
            int widthSample = outWidth / 2;
            while (widthSample / sampleSize > outHeight) {
                sampleSize *= 2;
            }
        }

        return sampleSize;
    }
    
    
    /**
     * Returns the orientation of ImageUri
     * @return 0, 90, 180 or 270 from the Exif data, else the orientation stored
     *         in the media database, or -1 if none is found
     */
    public static int getExifOrientation(Uri imageUri) {

        // A non-blank file path is tried through EXIF first; otherwise the URI's own orientation
        // column is read.
        String filePath = MediaAttachment.queryDataPath(imageUri, null, null);
        
        if (!TextValidator.isBlank(filePath)) {
            return readExifRotation(filePath);
        }
        return queryOrientation(imageUri, null, null);
    }

    private static int queryOrientation(Uri imageUri, String where, String[] whereArgs) {
    	// -1 means no row, no ORIENTATION column, or a query error. Exceptions are swallowed, and
    	// the cursor is closed in every case.
    	int orientation = -1; //Default: not defined
    	
    	if (imageUri != null) {
            Cursor cursor = MmsQueryHelper.query(imageUri, null, where, whereArgs, null);
            if (cursor != null) {
                try {
                	if (cursor.moveToFirst()) {
                		int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
                		if (columnIndex >= 0) {
                			orientation = cursor.getInt(columnIndex);
                		}
                	}
                	
                } catch (Exception e) {
                	//Do nothing
                } finally {
                	cursor.close();
                }
            }
        }
        return orientation;
    }

    public static int readExifRotation(String filePath) {
    	int exifOrientation = -1;
		try {
			ExifInterface exif = new ExifInterface(filePath);
			// A missing tag or an IOException leaves -1, which sends control to the media-store
			// lookup below.
			exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			
		} catch (IOException e) {
			// do nothing;
		}

        if (exifOrientation != -1) {
            // Only the three rotations and NORMAL are mapped. Any other EXIF value, such as a
            // flip, falls through to the final return of 0.
            switch (exifOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                case ExifInterface.ORIENTATION_NORMAL:
                    return 0;
            }
        } else {
            // Looks up the external images table by its _data column equal to the file path. The
            // result may be -1 when no row matches.
            return queryOrientation(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data" + "=?",
                    new String[] { filePath });
        }
        
        return 0;
    }
    
    /**
     * Returns a bitmap rotated by angle of degrees. A new bitmap is
     * created and the old one is recycled.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        // Zero and negative angles, and a null bitmap, return the input unchanged. The rotation
        // pivots on the bitmap's centre.
        if (degrees > 0 && bitmap != null) {
            Matrix m = new Matrix();
            m.setRotate(degrees, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
            try {
                Bitmap rotated = Bitmap.createBitmap(
                        bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                // createBitmap can hand back the same instance, which must not be recycled because
                // it is still the returned bitmap.
                if (bitmap != rotated) {
                    bitmap.recycle();
                    bitmap = rotated;
                }
            } catch (OutOfMemoryError ex) {
                // We have no memory to rotate. Return the original bitmap.
            }
        }
        return bitmap;
    }
    
    /**
     * Get the path stored in the database for the given uri.
     */
    public static String getDataPath(Uri uri) {
    	    	
    	// Returns null when the query yields no cursor, no row or an exception. The cursor is
    	// closed on every path.
    	String strDataPath = null;
    	Cursor c = null;
    	 try {
    		 c = MmsQueryHelper.query(uri, 
    				new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
    		 if(c != null) { 
                if(c.moveToFirst()) { 
                	strDataPath = 
                		 c.getString(c.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                } 
    		 } 
    	} catch(Exception e) { 
    		 if (c != null) {
    			 c.close();
    			 c = null;
    		 }
    	} finally {
    		if (c != null) {
    			 c.close();
    			 c = null;
    		 }
    	}

    	return strDataPath;
    }
    
    
    public static Bitmap decodeUri(Uri uri, BitmapFactory.Options options) {
    	
    	if(uri == null) {
    		return null;
    	}
    	
    	Bitmap bitmap = null;

    	// Content URIs are opened as they are. A file URI uses its path, and any other string is
    	// treated as a raw file path. Both are rewrapped with Uri.fromFile so the content resolver
    	// can open them.
    	if("content".equals(uri.getScheme())) {
    		 bitmap = decodeStreamWithRetry(uri, options);
    	} else {
    		File file = null;
    		if("file".equals(uri.getScheme())) {
    			file = new File(uri.getPath());
    		} else {
    			file = new File(uri.toString());
    		}
    		bitmap = decodeStreamWithRetry(Uri.fromFile(file), options);
    	}
    	return bitmap;
    }
    
    private static Bitmap decodeStreamWithRetry(Uri uri, BitmapFactory.Options options) {
        Bitmap bitmap = null;
        if (uri != null) {
            // Up to 10 attempts, each reopening the stream because a decode consumes it. A
            // FileNotFoundException retries without changing options.
            for (int retry = 0; retry < 10; retry++) {
                InputStream is = null;
                try {
                    is = TApplication.getInstance().getContentResolver().openInputStream(uri);
                    // A bounds-only decode always returns null, so it stops after the first
                    // successful open instead of looping.
                    if (options != null && options.inJustDecodeBounds) {
                        bitmap = BitmapFactory.decodeStream(is, null, options);
                        break;
                    } else {
                        if (options == null) {
                            options = new BitmapFactory.Options();
                        }

                        // OutOfMemoryError means an image which has too large width and height.
                        try {
                            // An OutOfMemoryError is swallowed, leaving bitmap null so the
                            // sample-size step below applies.
                            bitmap = BitmapFactory.decodeStream(is, null, options);
                        } catch (OutOfMemoryError e) {
                            // no operation.
                        }
                    }

                    // Found a bitmap.
                    if (bitmap != null) {
                        break;

                        // Decreases the size of the image by sampleSize.
                    } else {
                        // This mutates the caller's Options, so the caller sees the final
                        // inSampleSize after the call.
                        options.inSampleSize *= 2;
                    }

                } catch (FileNotFoundException e) {
                    // try again

                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            // exception
                        }
                    }
                }
            }
        }

        return bitmap;
    }
    
    public static Bitmap decodeThumbnail(int requestedSize, Uri uri) { 
		Bitmap thumbnail = null; 
		BitmapFactory.Options options = new BitmapFactory.Options(); 
		options.inJustDecodeBounds = true; 
		// This first pass only fills options.outWidth and options.outHeight.
		decodeUri(uri, options);

		int height = options.outHeight; 
		int width  = options.outWidth; 
		// With unknown bounds, inJustDecodeBounds stays true, so the second decodeUri again reads
		// only bounds and returns null.
		if (height > 0 && width > 0) { 
			options.inSampleSize = calculateInSampleSize(options, requestedSize);
			
			options.inJustDecodeBounds = false; 
		} 

		thumbnail = decodeUri(uri, options);

		return thumbnail;
    }

    
    /**
     * Decodes a bitmap from the uri's stream, sampled down to about
     * requestedSize pixels in total.
     */
    public static Bitmap decodeThumbnailStream(int requestedSize, Uri uri) { 

		Bitmap stream = null; 
		int sampleSize = 1;
		BitmapFactory.Options options = new BitmapFactory.Options(); 
		options.inJustDecodeBounds = true; 
		decodeUri(uri, options);

		int height = options.outHeight; 
		int width  = options.outWidth; 
		if (height > 0 && width > 0) { 
			// The sample size stays 1 when the bounds could not be read.
			sampleSize = calculateInSampleSize(options, requestedSize);
		} 


		InputStream iStream = null;
		try {
			iStream = MmsQueryHelper.openInputStream(uri);
			// Any Exception or Error, including out-of-memory, is swallowed and the method returns
			// null. The stream is closed in finally.
			stream = com.skt.prod.tmessage.storage.BitmapDecoder.decodeScaled(iStream, sampleSize);

		} catch (Exception e) {
		} catch(Error e) { 
		} finally {
			if(iStream != null) { 
				try { 
					iStream.close(); 
				} catch(IOException e) { 
				} 
			} 
		} 

		return stream;
    }
    
    public static Bitmap decodeFile(String pathName, BitmapFactory.Options opts) {
    	Bitmap bitmap = null;
    	try {
    		// Wraps BitmapFactory.decodeFile, turning every Exception or Error into a null result.
    		bitmap = BitmapFactory.decodeFile(pathName, opts);
    	} catch (Exception e) {
    		
    	} catch (Error e) {
    		
    	}
    	return bitmap;
    }

    public static Bitmap toCircle(Bitmap source) {

        // The target matches the source size, so a non-square source yields an ellipse rather than
        // a circle. The source is not recycled.
        Bitmap target = Bitmap.createBitmap(
                source.getWidth(),
                source.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(target);
        Paint paint   = new Paint();
        Rect rect     = new Rect(0, 0, source.getWidth(), source.getHeight());
        RectF rectF   = new RectF(rect);

        paint.setAntiAlias(true);
        // Clears the target to fully transparent, so pixels outside the oval stay transparent.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.RED);
        // The red colour only supplies opaque coverage for the mask; the colour itself never shows
        // in the result.
        canvas.drawOval(rectF, paint);

        // SRC_IN keeps source pixels only where the oval was drawn, which clips the image to that
        // shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, rect, rect, paint);

        return target;
    }
	
	
}
