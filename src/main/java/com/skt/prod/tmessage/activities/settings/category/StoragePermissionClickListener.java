/*
 * Click handler that opens the activity's gallery picker after requesting storage-write
 * permission.
 */
package com.skt.prod.tmessage.activities.settings.category;

import android.view.View;

import com.skt.prod.tmessage.activities.actions.PermissionHelper;

final class StoragePermissionClickListener implements View.OnClickListener {
    final TCategorySettingsActivity activity;

    StoragePermissionClickListener(TCategorySettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // pickImageFromGallery runs only when requestPermissions returns false. Request code 20
        // separates this request from the camera request, which uses 10.
        if (PermissionHelper.requestPermissions(activity,
                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                20) == false)
            activity.pickImageFromGallery();
    }
}
