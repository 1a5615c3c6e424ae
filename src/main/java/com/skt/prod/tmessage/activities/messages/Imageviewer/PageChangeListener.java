/*
 * Keeps the activity in step with the pager. Page selection updates the current position and the
 * thumbnail highlight, and scroll states start or stop the auto-hide timer.
 */
package com.skt.prod.tmessage.activities.messages.Imageviewer;

import android.support.v4.view.ViewPager;

final class PageChangeListener implements ViewPager.OnPageChangeListener {

    final TBaseMessageImageViewerActivity activity;

    private int lastState;

    PageChangeListener(TBaseMessageImageViewerActivity tBaseMessageImageViewerActivity) {
        activity = tBaseMessageImageViewerActivity;
        lastState = 0;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // State 0 is the pager's idle state: returning to it restarts the timer, and leaving idle
        // cancels it. A move between dragging and settling only updates lastState.
        if (lastState != state) {
            if (state == 0) {
                this.activity.backgroundExecutor.schedule();
            } else if (lastState == 0) {
                this.activity.backgroundExecutor.cancelPending();
            }
            lastState = state;
        }
    }

    @Override
    public final void onPageScrolled(int index, float offset, int offsetPixels) {
        // DO NOTHING
    }

    @Override
    public final void onPageSelected(int position) {

        activity.currentPosition = position;
        activity.thumbnailList.setSelection(activity.currentPosition);
        activity.thumbnailAdapter.notifyDataSetChanged();
    }
}
