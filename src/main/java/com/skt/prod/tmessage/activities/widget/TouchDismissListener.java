/*
 * Touch interceptor that closes a popup's window when a touch lands outside it and consumes that
 * event.
 */
package com.skt.prod.tmessage.activities.widget;

import android.view.MotionEvent;
import android.view.View;

final class TouchDismissListener implements View.OnTouchListener {

    private final BasePopup popup;

    TouchDismissListener(BasePopup popup) {
        this.popup = popup;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            popup.popupWindow.dismiss();
            return true;
        }
        // Touches inside the popup return false and are handled normally.
        return false;
    }
}
