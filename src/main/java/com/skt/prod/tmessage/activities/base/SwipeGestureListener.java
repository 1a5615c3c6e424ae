/*
 * Turns horizontal flings into page navigation for SwipeNavigationLayout and leaves every other
 * gesture unhandled by returning false. A fling counts as a swipe when its horizontal speed
 * exceeds both 10000 and its vertical speed. Failing that, it counts when its horizontal travel
 * exceeds both swipeThreshold and its vertical travel. A leftward swipe calls the layout
 * navigator's goNext and a rightward one goPrevious.
 */
package com.skt.prod.tmessage.activities.base;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SwipeGestureListener implements GestureDetector.OnGestureListener {
    final SwipeNavigationLayout layout;

    SwipeGestureListener(SwipeNavigationLayout layout) {
        this.layout = layout;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent e) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean swipeRight;
        boolean swipeLeft;
        boolean consumed = false;
        float absVx = Math.abs(velocityX);
        float absVy = Math.abs(velocityY);
        float absdx = Math.abs(e2.getX() - e1.getX());
        float absdy = Math.abs(e2.getY() - e1.getY());
        // A fast horizontal fling or a long enough horizontal drag counts as a swipe
        if (absVx <= 10000.0f || absVx <= absVy) {
            // For example, a slow fling travelling 300 px right and 40 px down is a right swipe
            // when swipeThreshold is under 300 px, but not when it is 300 px or more.
            if (absdx <= SwipeNavigationLayout.swipeThreshold || absdx <= absdy) {
                swipeRight = false;
                swipeLeft = false;
            } else if (e2.getX() - e1.getX() > 0.0f) {
                swipeRight = true;
                swipeLeft = false;
            } else {
                swipeRight = false;
                swipeLeft = true;
            }
        } else if (velocityX > 0.0f) {
            swipeRight = true;
            swipeLeft = false;
        } else {
            swipeRight = false;
            swipeLeft = true;
        }
        // The navigator's answer becomes the result, and without a navigator the result is false,
        // so the touch continues to the layout's normal dispatch.
        if (swipeLeft) {
            if (this.layout.navigator != null) {
                consumed = this.layout.navigator.goNext();
            }
            return consumed;
        } else if (swipeRight) {
            consumed = this.layout.navigator != null ? this.layout.navigator.goPrevious() : false;
            return consumed;
        } else {
            return false;
        }
    }
}
