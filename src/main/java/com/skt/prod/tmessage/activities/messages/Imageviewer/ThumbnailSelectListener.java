/*
 * Handles a thumbnail tap by selecting that index in both the strip and the pager. It then redraws
 * the strip so the selected thumbnail shows at full opacity.
 */
package com.skt.prod.tmessage.activities.messages.Imageviewer;

final class ThumbnailSelectListener implements IndexSelectedListener {

    final TBaseMessageImageViewerActivity activity;

    ThumbnailSelectListener(TBaseMessageImageViewerActivity tBaseMessageImageViewerActivity) {
        activity = tBaseMessageImageViewerActivity;
    }

    @Override
    public final void onIndexSelected(int position) {
        activity.thumbnailList.setSelection(position);
        activity.imagePager.setCurrentItem(position);
        activity.thumbnailAdapter.notifyDataSetChanged();
    }
}
