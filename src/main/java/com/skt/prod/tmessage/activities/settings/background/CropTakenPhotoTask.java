/*
 * Crops the camera photo held by TBackgroundPhotoTakingActivity to the crop view's rectangle,
 * scales it, saves it as a temporary background and finishes that activity with RESULT_OK. The
 * crop rectangle is captured on the UI thread in onPreExecute, the bitmap work runs in
 * doInBackground, and onPostExecute dismisses the progress dialog and closes the screen.
 */
package com.skt.prod.tmessage.activities.settings.background;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.skt.prod.comm.lib.util.ImageUtil;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.activities.widget.ProgressDialog2;
import com.skt.prod.tmessage.business.BackgroundCache;

final class CropTakenPhotoTask extends ConfigurableTask {
    final TBackgroundPhotoTakingActivity activity;
    
    CropTakenPhotoTask(TBackgroundPhotoTakingActivity activity) {
        super();
        this.activity = activity;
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
	
	@Override
	protected final Object doInBackground(Object... params) {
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
		// After shifting, negative edges are pinned to 0, which shrinks a rectangle larger than
		// the photo; e.g. width 800, left 50, right 1000 shifts to left -150, right 800, then left
		// 0.
		if(cropRect.top < 0) {
			cropRect.top = 0;
		}
		if(cropRect.left < 0) {
			cropRect.left = 0;
		}
		Bitmap resizedBitmap = Bitmap.createBitmap(activity.photo, cropRect.left, cropRect.top, cropRect.width(), cropRect.height() );
		resizedBitmap = ImageUtil.fitToScreenWidth(resizedBitmap);
		// The old bitmap is recycled and replaced by the fitted copy, which is what gets saved.
		if(activity.photo != null) {
			activity.photo.recycle();
		}
		activity.photo = resizedBitmap;
		
		BackgroundCache.getInstance().saveTemporaryBackground(activity.photo);
		
		return true;
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		Boolean done = (Boolean) result;
		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		activity.setResult(Activity.RESULT_OK, activity.getIntent());
		activity.finish();
		
		super.onPostExecute(done);
	}
}
