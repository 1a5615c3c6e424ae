/*
 * A frame layout that feeds every touch event to a GestureDetector wired to SwipeGestureListener
 * before normal dispatch. When a fling becomes an accepted page move, the event is consumed and
 * children do not see it. Swipes do nothing until navigator is set.
 */
package com.skt.prod.tmessage.activities.base;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.skt.prod.tmessage.attachment.AppUtils;

final class SwipeNavigationLayout extends FrameLayout {
    /**
     * 100 dp passed through AppUtils.dpToPx once, when the class is initialised; it is compared
     * against fling distances measured in pixels.
     */
    static final float swipeThreshold = AppUtils.dpToPx(100.0f);
    private GestureDetector gestureDetector = null;
    PageNavigator navigator = null;

    public SwipeNavigationLayout(Context context) {
        super(context);
        this.gestureDetector = new GestureDetector(context, new SwipeGestureListener(this));
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        if (this.gestureDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
