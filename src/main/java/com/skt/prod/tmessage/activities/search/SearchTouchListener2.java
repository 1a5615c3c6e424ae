package com.skt.prod.tmessage.activities.search;

import android.view.MotionEvent;
import android.view.View;

/**
 * 결과 영역 터치 — 키보드 숨김
 * SearchTouchListener2 - 결과 영역 터치 — 키보드 숨김
 */
final class SearchTouchListener2 implements View.OnTouchListener {
    final TSearchMainActivity activity;

    SearchTouchListener2(TSearchMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Hide on the down event only, once per gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.hideKeyboard();
        }
        // Returns false so the touch still reaches the list for scrolling and clicks.
        return false;
    }
}
