/*
 * Handles taps on the folder grid. When mediaType is 1, it opens the image selector for the tapped
 * image bucket; for any other value, it opens the video selector for the video bucket. Either way,
 * it passes along the activity's current attachment count and size.
 */
package com.skt.prod.tmessage.activities.mediaselector;

import android.graphics.Bitmap;

final class FolderClickListener implements ItemClickListener {
    final MediaSelectorFolderActivity activity;

    FolderClickListener(MediaSelectorFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(int i, Bitmap bitmap) {
        if (this.activity.mediaType == 1) {
            ImageBucket imageBucket = MediaCache.getInstance().getImageBucket(i);
            // When MediaCache has no bucket at this position, the activity reloads its media
            // instead of navigating.
            if (imageBucket == null) {
                this.activity.reloadMedia();
                return;
            } else {
                MediaSelectorMediaActivity.startImageSelector(this.activity, imageBucket.bucketId, this.activity.totalFileCount, this.activity.totalFileSize);
                return;
            }
        }
        VideoBucket videoBucket = MediaCache.getInstance().getVideoBucket(i);
        // Same fallback for videos: with no bucket, media is reloaded.
        if (videoBucket == null) {
            this.activity.reloadMedia();
        } else {
            MediaSelectorMediaActivity.startVideoSelector(this.activity, videoBucket.bucketId, this.activity.totalFileCount, this.activity.totalFileSize);
        }
    }
}
