/*
 * Static bitmap helpers for the media selector: decoding an image file with a sample size chosen
 * to fit a pixel budget, rotating a bitmap, reading an image's orientation from MediaStore, and
 * grabbing a scaled video frame. decodeFile relies on computeSampleSize, which rounds the raw
 * factor produced by computeInitialSampleSize. The size limit for both image decoding and video
 * frames comes from MemoryConfig's maxCachedItems. Most failures are logged or swallowed and
 * surface as a null bitmap or a 0 orientation instead of an exception.
 */
package com.skt.prod.tmessage.activities.mediaselector;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.tmessage.activities.actions.BitmapLoader;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

final class MediaBitmapUtils {
	static private String TAG = "";
	static {
		MediaIconCache.isDebug();
	}

	/**
	 * 이미지를 디코드한다.
	 * 이미지가 메모리를 너무 많이 사용하는 경우 OutOfMemoryError가 발생하므로 bitmap을 생성하기 전에 이에 대응한다.
	 * 먼저 inJustDecodeBounds를 사용하여 비트맵 크기를 확인하고, 메모리 한도에 적합한 sampleSize를 찾아서 디코드한다. 
	 */
	static Bitmap decodeFile(String path) {
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(path)) {
			// maxCachedItems is used here as a side length, and squaring it gives the pixel
			// budget; for example, 1024 becomes 1,048,576 pixels.
			int maxPixels = MemoryConfig.getInstance().maxCachedItems;
			maxPixels = maxPixels * maxPixels;
			FileInputStream fd = null;
			try {
				fd = new FileInputStream(path);
				final FileDescriptor fileDescriptor = fd.getFD();
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 1;
				// This bounds-only pass fills outWidth and outHeight without allocating pixels, so
				// the sample size can be chosen before the real decode.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
				// The size fields stay -1 when the file cannot be decoded as an image, and in that
				// case no bitmap is built and null is returned.
				if (!options.mCancel && options.outWidth != -1 && options.outHeight != -1) {
					options.inSampleSize = computeSampleSize(options, maxPixels);
					options.inJustDecodeBounds = false;
					options.inDither = false;
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
				}
			} catch (IOException ex) {
				Log.e(TAG, "", ex);
			} catch (OutOfMemoryError e) {
				Log.e(TAG, "Unable to decode file " + path + ". OutOfMemoryError.", e);
				// After an OutOfMemoryError, only paths ending in wbmp get a second try through
				// BitmapLoader's stream decoder, and any other path returns null.
				if (path.toLowerCase().endsWith("wbmp")) {
					bitmap = BitmapLoader.decodeThumbnailStream(102400, Uri.parse("file://" + path));
				}
			} finally {
				// The stream is closed on every exit path, including the decode errors caught
				// above.
				if (fd != null) {
					try {
						fd.close();
					} catch (IOException ex) {
						Log.e(TAG, "", ex);
					}
				}
			}
		}
		return bitmap;
	}

	/**
	 * 비트맵을 회전시킨다.
	 */
	static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
		// Only angles from 1 to 359 rotate; 0, 360, negative values or a null bitmap come back
		// unchanged.
		if (degree > 0 && degree < 360 && bitmap != null) {
			final Matrix matrix = new Matrix();
			matrix.setRotate(degree, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
			try {
				final Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				// createBitmap may hand back the same instance, so the source is recycled only
				// when a new bitmap was made, and callers must not reuse the bitmap they passed
				// in.
				if (bitmap != rotatedBitmap) {
					bitmap.recycle();
					bitmap = rotatedBitmap;
				}
			} catch (OutOfMemoryError ex) {
				// On failure the original, unrotated bitmap is returned.
				Log.e(TAG, "rotateImageThumbnail", ex);
			} catch (Exception ex) {
				Log.e(TAG, "rotateImageThumbnail", ex);
			}
		}
		return bitmap;
	}

	/**
	 * 미디어 파일의 방향 정보를 얻는다.
	 * 
	 * @return 파일 경로에 대한 방향정보. 없는 경우 0(zero)
	 */
	static int readOrientation(String filePath) {
		int orientation = 0;

		if (!TextValidator.isBlank(filePath)) {
			Cursor query = null;

			try {
				// Looks up the MediaStore image row whose DATA column equals the given path.
				final String[] projections = new String[] { MediaStore.Images.Media.ORIENTATION };
				String mediaSelection = MediaStore.Images.Media.DATA + "=?";
				String[] mediaSelectionArgs = new String[] { filePath };
				String mediaSort = null;

				query = MmsQueryHelper.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projections, mediaSelection, mediaSelectionArgs, mediaSort);

				if (query != null && query.moveToFirst()) {
					final int photoPathIndex = query.getColumnIndex(projections[0]);
					int val = query.getInt(photoPathIndex);

					// Negative values, a missing row or any exception all leave the result at 0.
					if (val >= 0) {
						orientation = val;
					}
				}
			} catch (Exception e) {
				// ignore
			} finally {
				if (query != null) {
					query.close();
				}
			}
		}

		return orientation;
	}

	static Bitmap getVideoFrame(String path) throws IOException {
		final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		Bitmap bitmap = null;
		final String videoPath = path;
		try {
			retriever.setDataSource(videoPath);
			// Takes the sync frame closest to 1,000,000 microseconds, that is, one second into the
			// video.
			bitmap = retriever.getFrameAtTime(1000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
		} catch (RuntimeException fallthrough) {
			// Any retriever failure, such as an unsupported file, turns into a null result.
			bitmap = null;
		} finally {
			try {
				retriever.release();
			} catch (RuntimeException ex) {
				// Ignore failures while cleaning up.
			}
		}

		if (bitmap == null) {
			return null;
		}

		final int width = bitmap.getWidth();
		final int height = bitmap.getHeight();
		final int scaledSideSize = Math.max(width, height);

		// The frame is shrunk so its longer side equals the limit; for example, a 1920x1080 frame
		// with a limit of 512 gets a scale of 0.2667 and becomes 512x288.
		if (scaledSideSize > MemoryConfig.getInstance().maxCachedItems) {
			final float scale = MemoryConfig.getInstance().maxCachedItems / (float) scaledSideSize;
			bitmap = Bitmap.createScaledBitmap(bitmap, 
					Math.round(width * scale), 
					Math.round(height * scale), 
					true);
		}

		return bitmap;
	}

	// Rounds up to a power of two up to 8, beyond that to a multiple of 8.
	private static int computeSampleSize(BitmapFactory.Options options, final int maxNumOfPixels) {
		// For example, a raw factor of 3 becomes 4, and a raw factor of 9 becomes (9+7)/8*8 = 16.
		final int initialSize = computeInitialSampleSize(options, maxNumOfPixels);
		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	private static int computeInitialSampleSize(BitmapFactory.Options options, final int maxNumOfPixels) {
		final double width = options.outWidth;
		final double height = options.outHeight;
		// lowerBound is the smallest factor that keeps width*height/factor² within the budget, and
		// a budget of -1 sets it to 1.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(width * height / maxNumOfPixels));
		// upperBound is how many times 320 fits in the shorter side, and the larger of the two
		// bounds is returned; for example, 4000x3000 with a 1,048,576 budget gives lowerBound
		// ceil(sqrt(11.44)) = 4 and upperBound min(12, 9) = 9, so the result is 9.
		int upperBound = (int) Math.min(Math.floor(width / 320), Math.floor(height / 320));
		if (upperBound < lowerBound) {
			upperBound = lowerBound;
		}
		return upperBound;
	}
}
