/*
 * Listener for the media grid of MediaSelectorMediaActivity. onItemClick previews an item: images
 * open in the image viewer, and videos go to an external player through a VIEW intent. canSelect
 * decides whether the select button may add an item. It checks that the item still exists, that it
 * has a thumbnail, and that the attachment count and total size stay within limits. Every lookup
 * uses MediaCache with the activity's bucketId and the position, and a missing item leads to a
 * reload rather than an action.
 */
package com.skt.prod.tmessage.activities.mediaselector;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.skt.prod.oma.mms.MimeTypes;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.attachment.AppUtils;

import java.io.File;

final class MediaActivitySelectionListener implements MediaSelectionListener {
    final MediaSelectorMediaActivity activity;

    MediaActivitySelectionListener(MediaSelectorMediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(int i, Bitmap bitmap) {
        if (this.activity.mediaType == 1) {
            ImageItem image = MediaCache.getInstance().getImage(this.activity.bucketId, i);
            // A null item means MediaCache holds nothing at this position, so the media is
            // reloaded.
            if (image == null) {
                this.activity.reloadMedia();
                return;
            } else if (bitmap == null) {
                AppToast.showToast(R.string.new_message_unsupported_image, Toast.LENGTH_SHORT);
                return;
            } else {
                MediaSelectorImageViewerActivity.start(this.activity, image.path);
                return;
            }
        }
        // Any mediaType other than 1 is handled as video.
        VideoItem video = MediaCache.getInstance().getVideo(this.activity.bucketId, i);
        if (video == null) {
            this.activity.reloadMedia();
        } else if (bitmap == null) {
            AppToast.showToast(R.string.new_message_unsupported_video, Toast.LENGTH_SHORT);
        } else if (AppUtils.isNougatOrLater()) {
            try {
                Uri uri = FileProvider.getUriForFile(this.activity, "com.skt.prod.tmessage.fileprovider", new File(video.path));
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                intent.setDataAndType(uri, MimeTypes.resolveMimeType(MimeTypeMap.getFileExtensionFromUrl(video.path), "video/*"));
                // FLAG_GRANT_READ_URI_PERMISSION lets the receiving player open the content URI,
                // and NEW_TASK starts it in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                this.activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                AppToast.showToast(R.string.unsupported, Toast.LENGTH_SHORT);
            }
        } else {
            try {
                // Older versions take a plain file URI directly.
                Uri uri = Uri.fromFile(new File(video.path));
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                intent.setDataAndType(uri, MimeTypes.resolveMimeType(MimeTypeMap.getFileExtensionFromUrl(video.path), "video/*"));
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.activity.startActivity(intent);
            } catch (ActivityNotFoundException e2) {
                Intent fallbackIntent = new Intent("android.intent.action.VIEW", Uri.parse(video.path));
                fallbackIntent.setDataAndType(Uri.parse("file:///" + video.path), "video/*");
                fallbackIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                try {
                    this.activity.startActivity(fallbackIntent);
                } catch (ActivityNotFoundException e3) {
                    AppToast.showToast(R.string.unsupported, Toast.LENGTH_SHORT);
                }
            }
        }
    }

    @Override
    public final void onSelectionChanged() {
        // Called after an item's selected flag has changed: the count and OK follow it.
        this.activity.updateActionBarTitle();
    }

    /**
     * Returns true only when the item exists, has a thumbnail, and adding it keeps both the count
     * and the total size within limits. Each refusal shows its own toast.
     */
    @Override
    public final boolean canSelect(int i, Bitmap bitmap) {
        long size;
        if (this.activity.mediaType == 1) {
            ImageItem image = MediaCache.getInstance().getImage(this.activity.bucketId, i);
            if (image == null) {
                this.activity.reloadMedia();
                return false;
            } else if (bitmap == null) {
                AppToast.showToast(R.string.new_message_unsupported_image, Toast.LENGTH_SHORT);
                return false;
            } else {
                size = image.size;
            }
        } else {
            VideoItem video = MediaCache.getInstance().getVideo(this.activity.bucketId, i);
            if (video == null) {
                this.activity.reloadMedia();
                return false;
            } else if (bitmap == null) {
                AppToast.showToast(R.string.new_message_unsupported_video, Toast.LENGTH_SHORT);
                return false;
            } else {
                size = video.size;
            }
        }
        // Attached plus selected items must be below 10 before one more is allowed. With 3
        // attached and 6 selected, 9 is below 10 and the check passes. With 3 and 7 the sum is 10,
        // and the item is refused.
        if (this.activity.totalFileCount + MediaSelectorMediaActivity.getSelectedCount(this.activity) >= 10) {
            AppToast.showToast(R.string.new_message_over_attachment_count, Toast.LENGTH_SHORT);
            return false;
        } else if (size + (this.activity.totalFileSize + MediaSelectorMediaActivity.getSelectedSize(this.activity)) <= MediaIconCache.getLargeCacheBytes()) {
            return true;
        } else {
            AppToast.showToast(R.string.new_message_over_attachment_size, Toast.LENGTH_SHORT);
            return false;
        }
    }
}
