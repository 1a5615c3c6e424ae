/*
 * Starts incremental loads when the observed widget changes visibility. onShown loads newer images
 * (mode 3) and onHidden loads older ones (mode 2). Each starts only while no load is running and
 * the matching more-items flag is still set.
 */
package com.skt.prod.tmessage.activities.messages.Imageviewer;

import com.skt.prod.tmessage.activities.widget.VisibilityListener;

final class LoadMoreListener implements VisibilityListener {

    final TBaseMessageImageViewerActivity activity;

    LoadMoreListener(TBaseMessageImageViewerActivity tBaseMessageImageViewerActivity) {
        activity = tBaseMessageImageViewerActivity;
    }

    @Override
    public final void onShown() {
        // activity.loadTask guards against overlapping loads; ImageListLoader clears it when it
        // finishes.
        if (activity.loadTask == null && activity.visibleOnStart ) {
            activity.loadTask = new ImageListLoader( activity );
            activity.loadTask.loadMode = 3;
            activity.loadTask.executeSerialOrParallel(false, null);
        }
    }

    @Override
    public final void onHidden() {
        if (activity.loadTask == null && activity.pendingLoad) {
            activity.loadTask = new ImageListLoader( activity );
            activity.loadTask.loadMode = 2;
            activity.loadTask.executeSerialOrParallel(false, null);
        }
    }
}
