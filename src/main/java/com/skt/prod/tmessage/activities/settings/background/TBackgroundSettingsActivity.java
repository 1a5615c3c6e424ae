/*
 * Background settings screen offering two rows, take a photo or pick from the album, and routing
 * their results. The album path goes from the gallery picker (request 5) to
 * TBackgroundPhotoSelectActivity (request 11), and a canceled crop screen sends the user back to
 * the picker; the photo row opens TBackgroundPhotoTakingActivity directly.
 */
package com.skt.prod.tmessage.activities.settings.background;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.settings.rows.SettingRowView;
import com.skt.prod.tmessage.activities.settings.rows.SettingsBaseActivity;
import com.skt.prod.tmessage.business.AppStateManager;

import java.util.ArrayList;
import java.util.List;

public class TBackgroundSettingsActivity extends SettingsBaseActivity {
	@Override
    public final void setupActionBar(ViewGroup root) {
        super.setupActionBar(root);
        actionBar.setTitle(getString(R.string.settings_background));
    }
	
	/**
	 * Read from the launching intent's category_id extra in createItems, -1 when absent, and
	 * passed on to both photo screens.
	 */
	int categoryId = -1;
	
	@Override
    public final List createItems() {
    	List items = new ArrayList();
    	
    	categoryId = getIntent().getIntExtra("category_id", -1);
    	
    	items.add(new SettingRowView(TBackgroundSettingsActivity.this, new PhotoTakingItem(this, getString(R.string.photo), getString(R.string.photo_taking))));
    	items.add(new SettingRowView(TBackgroundSettingsActivity.this, new AlbumItem(this, getString(R.string.album))));
    	
    	return items;
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch(requestCode) {
		// The picker's returned intent carries the chosen image URI, which is forwarded to the
		// crop screen.
		case 5 :
			if(resultCode == Activity.RESULT_OK) {
				TBackgroundPhotoSelectActivity.start(TBackgroundSettingsActivity.this, intent.getData(), categoryId);
			}
			break;
			
		case 11 :
			// The crop screen was cancelled, so let the user pick another image
			if(resultCode == Activity.RESULT_CANCELED) {
				pickImageFromGallery();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	final void pickImageFromGallery() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, 5);
		
		AppStateManager.getInstance().lastCheckTime = System.currentTimeMillis();
	}
}
