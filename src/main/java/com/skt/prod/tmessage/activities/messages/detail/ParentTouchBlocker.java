/*
 * Keeps the parent from intercepting touches on the memo field. Each event disallows parent
 * interception, and an up event allows it again. Returning false leaves the event to the field.
 */
package com.skt.prod.tmessage.activities.messages.detail;

import android.view.MotionEvent;
import android.view.View;

final class ParentTouchBlocker implements View.OnTouchListener {
    final MessageDetailView detailView;

    ParentTouchBlocker(MessageDetailView detailView) {
        this.detailView = detailView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        view.getParent().requestDisallowInterceptTouchEvent(true);
        switch (motionEvent.getAction() & 0xff) {
            case 1:
                view.getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return false;
    }
}
