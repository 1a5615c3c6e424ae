package com.skt.prod.tmessage.activities.base;

import com.skt.prod.tmessage.activities.actions.PermissionHelper;

import android.view.View;

/**
 * The video row (row_2, "동영상 촬영") of the camera button's dialog: starts the video capture only when the
 * PermissionHelper.requestPermissions check with request code 12 returns false.
 */
final class CameraPickClickListener implements View.OnClickListener {

    final TBaseWriteMessageActivity activity;

    CameraPickClickListener(TBaseWriteMessageActivity tBaseWriteMessageActivity) {
        this.activity = tBaseWriteMessageActivity;
    }

    @Override
    public final void onClick(View view) {
        // Same permissions as the photo capture; code 12 separates the results.
        if (!PermissionHelper.requestPermissions(this.activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"}, 12)) {
            this.activity.startVideoCapture();
        }
    }
}
