/*
 * Click handler that opens the background photo-taking screen for the owning activity's
 * categoryId, after a check for storage-write and camera permissions.
 */
package com.skt.prod.tmessage.activities.settings.category;

import android.view.View;

import com.skt.prod.tmessage.activities.actions.PermissionHelper;
import com.skt.prod.tmessage.activities.settings.background.TBackgroundPhotoTakingActivity;

final class BackgroundPhotoClickListener implements View.OnClickListener {
	final TCategorySettingsActivity activity;

	BackgroundPhotoClickListener(TCategorySettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The camera screen starts only when requestPermissions returns false; when it returns
		// true, this click does nothing further. Request code 10 goes with the request.
		if(PermissionHelper.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"}, 10) == false)
			TBackgroundPhotoTakingActivity.start(activity, activity.categoryId);
	}
}
