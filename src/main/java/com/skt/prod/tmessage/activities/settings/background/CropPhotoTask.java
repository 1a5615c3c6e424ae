/*
 * Crops the photo loaded in TBackgroundPhotoSelectActivity to the crop view's rectangle, scales
 * it, saves it as a temporary background and closes that activity. onPreExecute shows a
 * non-cancelable progress dialog and copies the crop rectangle on the UI thread; cropAndSave runs
 * in the background and replaces activity.photo; onPostExecute dismisses the dialog and finishes
 * with RESULT_OK, or RESULT_CANCELED on failure, which the settings screen answers by reopening
 * the gallery.
 */
package com.skt.prod.tmessage.activities.settings.background;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.skt.prod.comm.lib.util.ImageUtil;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.activities.widget.ProgressDialog2;
import com.skt.prod.tmessage.business.BackgroundCache;

final class CropPhotoTask extends ConfigurableTask {
    final TBackgroundPhotoSelectActivity activity;
    
    CropPhotoTask(TBackgroundPhotoSelectActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
	protected final Object doInBackground(Object... params) {
		return cropAndSave();
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		Boolean done = (Boolean) result;
		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		if(!done) {
			activity.setResult(Activity.RESULT_CANCELED, activity.getIntent());
			activity.finish();
		} else {
			activity.setResult(Activity.RESULT_OK, activity.getIntent());
			activity.finish();
		}
		
		super.onPostExecute(done);
	}

	private ProgressDialog2 progressDialog;
	private Rect cropRect = null;
	
	@Override
	protected final void onPreExecute() {
		progressDialog = new ProgressDialog2(activity);
    	progressDialog.setCancelable(false);
    	progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		
		cropRect = activity.cropView.getCropRect();
		super.onPreExecute();
	}
	
	/**
	 * Keeps the rectangle's size and slides it up or left by any overshoot; e.g. photo height
	 * 1000, top 300, bottom 1050 gives excess 50, so top 250, bottom 1000.
	 */
	private Boolean cropAndSave() {
		// Shift the crop rectangle back inside the bitmap bounds
		if(cropRect.bottom > activity.photo.getHeight()) {
			int excess = cropRect.bottom - activity.photo.getHeight();
			cropRect.bottom -= excess;
			cropRect.top -= excess;
		}
		if(cropRect.right> activity.photo.getWidth()) {
			int excess = cropRect.right - activity.photo.getWidth();
			cropRect.right -= excess;
			cropRect.left -= excess;
		}
		
		Bitmap resizedBitmap = null;
		try {
			resizedBitmap = Bitmap.createBitmap(activity.photo, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
		} catch(Exception e) {
			// Any exception from createBitmap, such as a rectangle that still starts left of or
			// above the bitmap, yields false.
			return false;
		}
		
		Bitmap fittedBitmap = ImageUtil.fitToScreenWidth(resizedBitmap);
		
		// The source bitmap is recycled before the field is replaced, so only the fitted copy
		// stays reachable through activity.photo.
		activity.photo.recycle();
		activity.photo = fittedBitmap;
		
		BackgroundCache.getInstance().saveTemporaryBackground(activity.photo);
		
		return true;
	}
}
