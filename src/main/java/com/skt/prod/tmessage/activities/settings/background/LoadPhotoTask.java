/*
 * Decodes a gallery image URI into a screen-sized, orientation-corrected bitmap for
 * TBackgroundPhotoSelectActivity. The constructor builds a non-cancelable progress dialog,
 * onPreExecute shows it and clears activity.photo, loadBitmap runs in the background, and
 * onPostExecute stores the result and redraws the crop view, or shows an error toast and finishes
 * the activity when nothing could be decoded.
 */
package com.skt.prod.tmessage.activities.settings.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import com.skt.prod.comm.lib.util.DisplayUtils;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.BitmapLoader;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.activities.widget.ProgressDialog2;

final class LoadPhotoTask extends ConfigurableTask {
    final TBackgroundPhotoSelectActivity activity;
    private final Uri imageUri;
    private final ProgressDialog2 progressDialog;

    @Override
	protected final Object doInBackground(Object... params) {
		return loadBitmap();
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		Bitmap loadedBitmap = (Bitmap) result;
		
		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		if(loadedBitmap == null) {
			AppToast.showToast(R.string.unsupported, Toast.LENGTH_SHORT);
			activity.finish();
		} else {
			activity.photo = loadedBitmap;
			activity.refreshImage();
		}
		
		super.onPostExecute(loadedBitmap);
	}

	public LoadPhotoTask(TBackgroundPhotoSelectActivity activity, Context context, Uri imageUri) {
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
		int orientation = 0;
		// A failure to read the EXIF rotation is ignored and leaves orientation at 0.
		try {
			orientation = BitmapLoader.readExifRotation(BitmapLoader.getDataPath(imageUri));
		} catch(Exception e) {
		}

		Bitmap loadedBitmap = null;

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			// This bounds-only pass is kept just for the outWidth and outHeight it reads into
			// options; the bitmap is decoded again below.
			loadedBitmap = BitmapLoader.decodeUri(imageUri, options);

			// Downsample relative to the screen's pixel count
			long screenPixels = DisplayUtils.getScreenWidth() * DisplayUtils.getScreenHeight();
			// Example: a 4000x3000 image on a 1080x1920 screen gives 12000000 / 2073600 = 5,
			// halved to 2; any image under twice the screen's pixels gives 0, which becomes 1.
			int sampleSize = (int) (options.outHeight * options.outWidth / screenPixels / 2L);
			options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize > 0 ? sampleSize : 1;
			loadedBitmap = BitmapLoader.decodeUri(imageUri, options);

		} catch (OutOfMemoryError | Exception e) {
		}

		// Reached when decoding failed, threw or ran out of memory.
		if(loadedBitmap == null) {
			loadedBitmap = BitmapLoader.decodeThumbnail(524288, imageUri);
		}

		return BitmapLoader.rotateBitmap(loadedBitmap, orientation);
	}
}
