/*
 * Launches the camera, then shows the captured photo in a crop view and saves the chosen area as a
 * temporary background. onCreate starts the camera with request code 4 and keeps the output URI in
 * imageCaptureUri; onActivityResult then runs LoadTakenPhotoTask on that URI, which fills photo
 * and calls refreshImage. Pressing OK runs CropTakenPhotoTask, which crops, saves and finishes
 * with RESULT_OK. imageCaptureUri is saved and restored with the instance state so a recreated
 * activity can still find the capture.
 */
package com.skt.prod.tmessage.activities.settings.background;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Toast;

import com.skt.prod.comm.lib.util.ImageUtil;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.BaseActivity;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.activities.widget.ImageEditCropImageView;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.AppStateManager;

public class TBackgroundPhotoTakingActivity extends BaseActivity {
	private static String emptyText = "";
	
	public static void start(Activity act, int categoryId) {
		Intent i = new Intent(TApplication.getInstance(), TBackgroundPhotoTakingActivity.class);
		i.putExtra("category_id", categoryId);
		// The settings screen has no case for request code 12, so this result only reaches its
		// superclass handler.
		act.startActivityForResult(i, 12);
	}
	
    ImageEditCropImageView cropView;
    
    Uri imageCaptureUri = null;
    Bitmap photo = null;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_preview);
        
        cropView = (ImageEditCropImageView)findViewById(R.id.img_preview);
		cropView.aspectRatio = 0.8F;
		cropView.setPaddingRatio(0);
		
		// The camera is launched only on a fresh start; after recreation the URI comes back from
		// onRestoreInstanceState instead of starting a second capture.
		if(savedInstanceState == null) {
			try {
				imageCaptureUri = ImageUtil.startCameraCapture(TBackgroundPhotoTakingActivity.this, 4);
			} catch(Exception e) {
				// With no camera app the screen has nothing to show, so it closes after the toast.
				AppToast.showToast(R.string.no_camera_app, Toast.LENGTH_SHORT);
				finish();
			}
		}
		
		AppStateManager.getInstance().lastCheckTime = System.currentTimeMillis();
	}

	@Override
    public final void setupActionBar(ViewGroup root) {
        super.setupActionBar(root);
        actionBar.setTitle(getString(R.string.photo_taking));
        actionBar.refreshItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_BACK);
        actionBar.setBackgroundColor(TApplication.getInstance().getResources().getColor(R.color.black_2));
        actionBar.setBottomLineColor(TApplication.getInstance().getResources().getColor(R.color.black_1));
        actionBar.setBottomLineVisibility(android.view.View.GONE);
        actionBar.addRightItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_OK);
    }
    
    @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("mImageCaptureUri", imageCaptureUri.toString());
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate, replacing the null URI left because the capture was not restarted.
		imageCaptureUri = Uri.parse(savedInstanceState.getString("mImageCaptureUri"));
	}
    
    @Override
	public final void onActionBarItemClick(ActionBarItemStyle itemStyle) {
		if(itemStyle == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_OK) {
			// Photo is null while LoadTakenPhotoTask is still running, so OK then just closes the
			// screen.
			if(photo != null) {
				new CropTakenPhotoTask(TBackgroundPhotoTakingActivity.this)
		    		.executeSerialOrParallel(false, null);
			} else {
				AppToast.showToast(R.string.unsupported, Toast.LENGTH_SHORT);
				finish();
			}
		} else {
			super.onActionBarItemClick(itemStyle);
		}
	}

    @Override
	public void onConfigurationChanged(Configuration newConfig) {
    	refreshImage();
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onResume() {
		refreshImage();
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		if(photo != null) {
			photo.recycle();
			photo = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    switch(requestCode) {
	    // A cancelled or failed capture closes the screen, since there is no photo to crop.
	    case 4 : 
	    	if(resultCode == Activity.RESULT_OK) {
	    		new LoadTakenPhotoTask(TBackgroundPhotoTakingActivity.this, TBackgroundPhotoTakingActivity.this, imageCaptureUri)
            		.executeSerialOrParallel(false, null);
	    	} else {
	    		finish();
	    	}
	        break;
	    // Unlike request 4, a non-OK result here leaves the screen open, and a missing URI skips
	    // loading.
	    case 911 :
	    	if(resultCode == Activity.RESULT_OK) {
                if(imageCaptureUri != null) {
                	new LoadTakenPhotoTask(TBackgroundPhotoTakingActivity.this, TBackgroundPhotoTakingActivity.this, imageCaptureUri)
                		.executeSerialOrParallel(false, null);
                }
            }
	    	break;
	    }
	    
	    super.onActivityResult(requestCode, resultCode, data);
	}
    
	/**
	 * Re-applies the bitmap and its dimensions to the crop view, doing nothing while photo is
	 * null.
	 */
	final void refreshImage() {
        if(photo != null) {
	        cropView.setTargetSize(photo.getWidth(), photo.getHeight());
	        cropView.setImageBitmap(photo);
        }
    }
}
