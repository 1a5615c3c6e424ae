package com.skt.prod.tmessage.activities.base;

import com.skt.prod.tmessage.activities.actions.PermissionHelper;

import android.view.View;

/**
 * The photo row (row_1, "사진 촬영") of the camera button's dialog: starts the photo capture only when the
 * PermissionHelper.requestPermissions check with request code 11 returns false.
 */
final class GalleryPickClickListener implements View.OnClickListener {

    final TBaseWriteMessageActivity activity;

    GalleryPickClickListener(TBaseWriteMessageActivity tBaseWriteMessageActivity) {
        this.activity = tBaseWriteMessageActivity;
    }

    @Override
    public final void onClick(View view) {
        // Code 11 tells this request apart from the video capture's code 12.
        if (!PermissionHelper.requestPermissions(this.activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"}, 11)) {
            this.activity.startCameraCapture();
        }
    }
}
