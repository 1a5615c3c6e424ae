/*
 * Shows a picked gallery image in a crop view and saves the chosen area as a temporary background.
 * onCreate sets up the crop view and starts LoadPhotoTask on the intent's URI; that task fills
 * photo and calls refreshImage. Pressing OK runs CropPhotoTask, which replaces photo, saves it and
 * finishes with a result for request code 11. The activity owns photo and recycles it in
 * onDestroy.
 */
package com.skt.prod.tmessage.activities.settings.background;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Toast;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.BaseActivity;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.activities.widget.ImageEditCropImageView;
import com.skt.prod.tmessage.application.TApplication;

public class TBackgroundPhotoSelectActivity extends BaseActivity {
	private static String emptyText = "";
	
	/**
	 * Request code 11 is the one TBackgroundSettingsActivity watches for: a RESULT_CANCELED reply,
	 * including a plain finish without setResult, reopens the gallery picker.
	 */
	public static void start(Activity act, Uri data, int categoryId) {
		Intent i = new Intent(TApplication.getInstance(), TBackgroundPhotoSelectActivity.class);
		i.setData(data);
		i.putExtra("category_id", categoryId);
		act.startActivityForResult(i, 11);
	}
	
    ImageEditCropImageView cropView;
    
    /**
     * Null until LoadPhotoTask delivers a bitmap; the crop task reads it in the background and
     * swaps in the cropped copy.
     */
    Bitmap photo = null;
    
    @Override
    public final void setupActionBar(ViewGroup root) {
        super.setupActionBar(root);
        actionBar.setTitle(getString(R.string.album));
        actionBar.refreshItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_BACK);
        actionBar.setBackgroundColor(TApplication.getInstance().getResources().getColor(R.color.black_2));
        actionBar.setBottomLineColor(TApplication.getInstance().getResources().getColor(R.color.black_1));
        actionBar.setBottomLineVisibility(android.view.View.GONE);
        actionBar.addRightItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_OK);
    }
    
    @Override
	public final void onActionBarItemClick(ActionBarItemStyle itemStyle) {
		if(itemStyle == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_OK) {
			// A null photo means loading is still running or failed, so the screen closes with the
			// default canceled result.
			if(photo != null) {
				new CropPhotoTask(TBackgroundPhotoSelectActivity.this)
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_preview);
        
        cropView = (ImageEditCropImageView)findViewById(R.id.img_preview);
		cropView.setBackgroundColor(TApplication.getInstance().getResources().getColor(R.color.transparent));
		cropView.setImageDrawable(new ColorDrawable(TApplication.getInstance().getResources().getColor(R.color.white)));
		cropView.aspectRatio = 0.8F;
		cropView.setPaddingRatio(0);
        
        Uri data = getIntent().getData();
        new LoadPhotoTask(TBackgroundPhotoSelectActivity.this, TBackgroundPhotoSelectActivity.this, data)
    		.executeSerialOrParallel(false, null);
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
    
	/**
	 * Re-applies the bitmap and its size to the crop view; called on resume, on configuration
	 * change and after loading, and does nothing while photo is null.
	 */
	final void refreshImage() {
        if(photo != null) {
            cropView.setTargetSize(photo.getWidth(), photo.getHeight());
            cropView.setImageBitmap(photo);
        }
    }
}
