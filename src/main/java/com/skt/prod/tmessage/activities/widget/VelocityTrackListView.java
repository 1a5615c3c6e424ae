/*
 * Extends EventBridgeListView to measure the horizontal speed of each touch gesture.
 * dispatchTouchEvent passes every event to the parent first, then feeds events from down through
 * move to a pooled VelocityTracker. On up or cancel it stores the absolute x velocity in velocityX
 * and returns the tracker to the pool. velocityX is reset to 0 on each down, so it holds the last
 * finished gesture's speed until the next one starts.
 */
package com.skt.prod.tmessage.activities.widget;

import android.content.Context;
import android.support.v4.view.VelocityTrackerCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;

public class VelocityTrackListView extends EventBridgeListView {
    private VelocityTracker velocityTracker = null;
    public float velocityX = 0f;
    private int pointerId = 0;

    public VelocityTrackListView(Context context) {
        super(context);
    }

    public VelocityTrackListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VelocityTrackListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final boolean superDispatch = super.dispatchTouchEvent(event);
        final int action = event.getActionIndex();
        // Only events whose action index is 0 are tracked; others return the parent's result
        // untouched.
        if(action != 0) {
            return superDispatch;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pointerId = event.getPointerId(action);
                if(velocityTracker == null){
                    velocityTracker = VelocityTracker.obtain();
                }
                else {
                    velocityTracker.clear();
                }
                velocityX = 0f;
                velocityTracker.addMovement(event);
                break;

            case MotionEvent.ACTION_MOVE:
                if(velocityTracker != null){
                    velocityTracker.addMovement(event);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if(velocityTracker != null) {
                    // Units of 1000 make velocityX pixels per second; the sign is dropped, so left
                    // and right flings read the same.
                    velocityTracker.computeCurrentVelocity(1000);
                    velocityX = Math.abs(VelocityTrackerCompat.getXVelocity(velocityTracker, pointerId));
                    recycleVelocityTracker();
                }
                break;
        }

        return superDispatch;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the tracker if the view leaves the window mid-gesture.
        recycleVelocityTracker();
    }

    private void recycleVelocityTracker() {
        if(velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
