/*
 * Handles cell clicks in the grouped image grid. Group header clicks do nothing. A child click
 * looks up the group's media source in the activity's controller, takes that child's item uri and
 * opens the single-image viewer for the activity's thread id and address.
 */
package com.skt.prod.tmessage.activities.messages.Imageviewer;

import android.net.Uri;

import com.skt.prod.tmessage.activities.imageviewer.OnImageCellClickListener;
import com.skt.prod.tmessage.activities.imageviewer.items.MediaItemSource;

final class GroupedImageListener implements OnImageCellClickListener {
    final TMmsInThreadGropedImageViewActivity activity;

    GroupedImageListener(TMmsInThreadGropedImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGroupClick(int groupPosition) {
    }

    @Override
    public final void onChildClick(int groupPosition, int childPosition) {
        MediaItemSource monthItem = this.activity.controller.getItem(groupPosition);
        // A missing group source or a missing item uri makes the click a no-op, so no viewer
        // opens.
        if (monthItem != null) {
            Uri uri = monthItem.getItemUri(childPosition);
            if (uri != null) {
                TMmsInThreadImageViewerActivity.open(this.activity, this.activity.threadInfo.threadId, this.activity.threadInfo.address, uri, false);
            }
        }
    }
}
