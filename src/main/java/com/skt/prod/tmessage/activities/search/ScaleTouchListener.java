/*
 * Routes multi-touch events to the activity's scale detector and consumes them. Null or
 * single-pointer events return false, so the view handles them as usual.
 */
package com.skt.prod.tmessage.activities.search;

import android.view.MotionEvent;
import android.view.View;

final class ScaleTouchListener implements View.OnTouchListener {
    final TSearchMainActivity activity;

    ScaleTouchListener(TSearchMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event != null && event.getPointerCount() > 1) {
            this.activity.scaleDetector.onTouchEvent(event);
            return true;
        }
        return false;
    }

}
