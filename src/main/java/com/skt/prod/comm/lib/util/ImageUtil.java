/*
 * Loads image files as bitmaps shrunk and rotated to fit a box, resizes bitmaps to the screen, and
 * starts camera capture into a temporary file. loadScaledBitmap decodes twice, first for the size
 * only and then with a power-of-two sample size. It then applies one matrix that combines the
 * orientation from readOrientation with any remaining scale. The decode and transform helpers turn
 * failures, out-of-memory included, into null. Replaced bitmaps are recycled, so callers must use
 * only the returned one.
 */
package com.skt.prod.comm.lib.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;

import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.storage.StoragePaths2;

import java.io.File;
import java.io.IOException;

public final class ImageUtil {
    private static final int maxDimension = 320;
    private static String lastPath = "";

    public static Bitmap loadScaledBitmap(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels; the check
        // below treats a non-positive size as unknown.
        options.inJustDecodeBounds = true;
        Bitmap bitmap = decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;

        int inSampleSize = 1;
        if (width > 0 && height > 0) {
            if (maxWidth > width) {
                maxWidth = width;
            }

            if (maxHeight > height) {
                maxHeight = height;
            }

            // Halves while both halves still exceed the clamped box, so sampling never decodes
            // below it; e.g. 4000x3000 into 320x320 stops at 500x375 with inSampleSize 8.
            while(width / 2 > maxWidth && height / 2 > maxHeight) {
                width /= 2;
                height /= 2;
                inSampleSize *= 2;
            }
        } else {
            // With no known size the sample size stays 1 and the box falls back to 120x120 for the
            // scaling step.
            maxWidth = 120;
            maxHeight = 120;
        }

        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inSampleSize = inSampleSize;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        bitmap = decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }

        int orientation = readOrientation(path);
        Matrix matrix = new Matrix();
        if (bitmap.getWidth() <= maxWidth && bitmap.getHeight() <= maxHeight) {
            if (orientation != 0) {
                matrix.postRotate(orientation);
                Bitmap bitmap2 = transformBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), matrix);
                if (bitmap2 != null) {
                    // createBitmap can hand back its source when the matrix changes nothing, so
                    // the source is recycled only when a different bitmap came back.
                    if (bitmap2 != bitmap) {
                        bitmap.recycle();
                    }

                    bitmap = bitmap2;
                }
            }
        } else {
            // Each axis gets its own factor, so the output fills the box exactly; the 500x375
            // example above gets 0.64 and about 0.853 for a 320x320 box.
            float scaleX = (float)maxWidth / (float)bitmap.getWidth();
            float scaleY = (float)maxHeight / (float)bitmap.getHeight();
            if (orientation != 0) {
                // For quarter turns the factors are taken from the swapped axes, because postScale
                // after postRotate acts on the rotated image.
                if (orientation == 90 || orientation == 270) {
                    scaleX = (float)maxHeight / (float)bitmap.getHeight();
                    scaleY = (float)maxWidth / (float)bitmap.getWidth();
                }

                matrix.postRotate(orientation);
            }

            matrix.postScale(scaleX, scaleY);
            Bitmap bitmap3 = transformBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), matrix);
            if (bitmap3 != null) {
                if (bitmap3 != bitmap) {
                    bitmap.recycle();
                }

                bitmap = bitmap3;
            }
        }

        return bitmap;
    }

    /**
     * Returns a rotation in degrees, trying the EXIF Orientation tag first: 3, 6 and 8 map to 180,
     * 90 and 270, and any other tag value maps to 0.
     */
    private static int readOrientation(String path) {
        int orientation = -1;

        try {
            ExifInterface exif = new ExifInterface(path);
            orientation = exif.getAttributeInt("Orientation", -1);
        } catch (IOException ex) {}

        int w;
        if (orientation != -1) {
            switch(orientation) {
                case 1:
                default:
                    w = 0;
                    break;
                case 3:
                    w = 180;
                    break;
                case 6:
                    w = 90;
                    break;
                case 8:
                    w = 270;
            }
        } else {
            Cursor cursor = null;

            // Used only when EXIF is unreadable or lacks the tag; it takes the orientation column
            // of the media store row whose _data equals the path, and gives 0 when there is no row
            // or the query fails.
            w = 0;

            try {
                cursor = MmsQueryHelper.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"orientation"}, "_data = ?", new String[]{path}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    w = cursor.getInt(0);
                }
            } catch (Exception e) {
                return w;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }
        }

        return w;
    }

    /**
     * Catching Error as well means out-of-memory during decoding becomes a null result instead of
     * propagating.
     */
    private static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        Bitmap result = null;

        try {
            result = BitmapFactory.decodeFile(path, options);
        } catch (Exception | Error ex) {
        }

        return result;
    }

    /**
     * Returns null when source is null or createBitmap throws, so callers can keep the
     * untransformed bitmap.
     */
    private static Bitmap transformBitmap(Bitmap source, int width, int height, Matrix m) {
        Bitmap bitmap = null;
        if (source != null) {
            try {
                bitmap = Bitmap.createBitmap(source, 0, 0, width, height, m, true);
            } catch (Exception | Error ex) {
            }
        }

        return bitmap;
    }

    /**
     * Bitmaps wider than half the screen are scaled to exactly half the screen width by half the
     * conversation background height; narrower ones come back as they are. The source is recycled
     * on success and returned unchanged on out-of-memory.
     */
    public static Bitmap fitToScreenWidth(Bitmap source) {
        DisplayMetrics displayMetrics = TApplication.getInstance().getResources().getDisplayMetrics();
        int maxWidth = displayMetrics.widthPixels / 2;
        int maxHeight = TApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.conversation_background_image_height) / 2;
        if (source.getWidth() > maxWidth) {
            try {
                Bitmap bitmap = Bitmap.createScaledBitmap(source, maxWidth, maxHeight, true);
                source.recycle();
                source = bitmap;
            } catch (OutOfMemoryError ex) {}
        }

        return source;
    }

    public static Uri startCameraCapture(Activity activity, int requestCode) {
        Uri cameraFileUri = null;
        try {
            FileUtils.ensureDirectory(StoragePaths2.TEMP_DIR);
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            String fileName = "tmp_" + String.valueOf(System.currentTimeMillis());
            if (AppUtils.isMarshmallowOrLater()) {
                // createTempFile creates the empty file and adds a unique part to its name; the
                // camera gets a content URI through FileProvider, while the caller keeps the file
                // URI.
                File cameraFile = File.createTempFile(fileName, ".jpg", new File(StoragePaths2.TEMP_DIR));
                cameraFileUri = Uri.fromFile(cameraFile);
                intent.putExtra("output", FileProvider.getUriForFile(activity, "com.skt.prod.tmessage.fileprovider", cameraFile));
            } else {
                cameraFileUri = Uri.fromFile(new File(StoragePaths2.TEMP_DIR, fileName + ".jpg"));
                intent.putExtra("output", cameraFileUri);
            }

            // ActivityNotFoundException reaches the caller; an IOException raised before the URI
            // is assigned makes the method return null.
            activity.startActivityForResult(intent, requestCode);
        } catch (IOException ex) {
        } catch (ActivityNotFoundException ex) {
            throw ex;
        }

        return cameraFileUri;
    }
}
