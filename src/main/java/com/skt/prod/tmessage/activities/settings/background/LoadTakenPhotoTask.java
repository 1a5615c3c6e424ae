/*
 * Decodes the photo the camera wrote for TBackgroundPhotoTakingActivity into a screen-sized,
 * orientation-corrected bitmap and hands it to that activity. The constructor prepares a
 * non-cancelable progress dialog, onPreExecute shows it and clears activity.photo, loadBitmap runs
 * in the background, and onPostExecute dismisses the dialog, then either stores the bitmap and
 * redraws the crop view or shows an error toast and finishes. It then asks the system to rescan
 * media so the new capture can be found.
 */
package com.skt.prod.tmessage.activities.settings.background;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.skt.prod.comm.lib.util.DisplayUtils;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.BitmapLoader;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.activities.widget.ProgressDialog2;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;

import java.io.IOException;

final class LoadTakenPhotoTask extends ConfigurableTask {
    final TBackgroundPhotoTakingActivity activity;
    private final Uri imageUri;
    private ProgressDialog2 progressDialog;

    @Override
	protected final Object doInBackground(Object... params) {
		return loadBitmap();
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		Bitmap loadedBitmap = (Bitmap) result;
		
		// Dismissal errors are swallowed and the dialog reference is dropped either way, since the
		// task is done with it.
		try {
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
		} finally {
			progressDialog = null;
		}
		
		if(loadedBitmap == null) {
			AppToast.showToast(R.string.unsupported, Toast.LENGTH_SHORT);
			activity.finish();
		} else {
			activity.photo = loadedBitmap;
			activity.refreshImage();
		}
		
		// Let the media scanner pick up the newly captured photo
		if(AppUtils.isKitKatOrLater()) {
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			mediaScanIntent.setData(activity.imageCaptureUri);
			TApplication.getInstance().sendBroadcast(mediaScanIntent);
		} else {
			activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
		}
		
		super.onPostExecute(loadedBitmap);
	}

	public LoadTakenPhotoTask(TBackgroundPhotoTakingActivity activity, Context context, Uri imageUri) {
        super();
        this.activity = activity;
        this.imageUri = imageUri;
		progressDialog = new ProgressDialog2(context);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
    }
	
	@Override
	protected final void onPreExecute() {
		progressDialog.show();
		activity.photo = null;
		super.onPreExecute();
	}
	
	private Bitmap loadBitmap() {
		Bitmap loadedBitmap = null;
		
		// The EXIF rotation is read straight from the URI's path, so it only yields a rotation
		// when that path names a readable local file.
		int orientation = readExifRotation(imageUri.getPath());
		
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			loadedBitmap = BitmapLoader.decodeUri(imageUri, options);

			// Downsample relative to the screen's pixel count
			long screenPixels = DisplayUtils.getScreenWidth() * DisplayUtils.getScreenHeight();
			// Sample size is the image's pixel count over the screen's, halved and floored, with 1
			// as the minimum.
			int sampleSize = (int) (options.outHeight * options.outWidth / screenPixels / 2L);
			options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize > 0 ? sampleSize : 1;
			loadedBitmap = BitmapLoader.decodeUri(imageUri, options);

		} catch (OutOfMemoryError | Exception e) {
		}

		if(loadedBitmap == null) {
			loadedBitmap = BitmapLoader.decodeThumbnail(524288, imageUri);
		}

		return BitmapLoader.rotateBitmap(loadedBitmap, orientation);
	}
	
	/**
	 * Maps the EXIF orientation tag to degrees: ROTATE_90, ROTATE_180 and ROTATE_270 give 90, 180
	 * and 270; a missing tag, any other value such as a flip, or an IOException opening the file
	 * gives 0.
	 */
	private static int readExifRotation(String filepath) {
		ExifInterface ei = null;
		try {
			ei = new ExifInterface(filepath);
		} catch (IOException e) {
		}
		int rotateDegrees = 0;
		if(ei != null) {
			int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			if(orientation != -1) {
				switch(orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90 :
					rotateDegrees = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180 :
					rotateDegrees = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270 :
					rotateDegrees = 270;
					break;
				}
			}
		}
		
		return rotateDegrees;
	}
}
