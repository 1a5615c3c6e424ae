package com.skt.prod.tmessage.activities.search;

import android.view.MotionEvent;
import android.view.View;

final class SearchTouchListener implements View.OnTouchListener {
    final TSearchMainActivity activity;

    SearchTouchListener(TSearchMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Acts only on ACTION_DOWN and returns false, so the view still handles the touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.activity.scheduleResumeSearch();
        }

        return false;
    }

}
