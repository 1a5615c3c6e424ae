/*
 * Ties the auto-hide timer to the visibility state reported through onPositionChanged, starting
 * from VISIBLE.
 */
package com.skt.prod.tmessage.activities.messages.Imageviewer;

import com.skt.prod.tmessage.activities.widget.PositionChangeListener;
import com.skt.prod.tmessage.activities.widget.VisibilityState;

final class ToolbarVisibilityListener implements PositionChangeListener {

    final TBaseMessageImageViewerActivity activity;

    private int currentState;

    ToolbarVisibilityListener(TBaseMessageImageViewerActivity tBaseMessageImageViewerActivity) {
        activity = tBaseMessageImageViewerActivity;
        currentState = VisibilityState.VISIBLE;
    }

    @Override
    public final void onPositionChanged(int newState) {
        // Becoming VISIBLE restarts the timer and leaving VISIBLE cancels it. Changes between
        // other states only record the new state, and a repeated state is ignored.
        if (currentState != newState) {
            if (newState == VisibilityState.VISIBLE ) {
                this.activity.backgroundExecutor.schedule();
            } else if (currentState == VisibilityState.VISIBLE) {
                this.activity.backgroundExecutor.cancelPending();
            }
            currentState = newState;
        }
    }
}
