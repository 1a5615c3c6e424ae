/*
 * Reacts to soft-keyboard visibility on the category settings screen. When the keyboard appears,
 * it darkens the sliding layout's covered area and posts the activity's pending runnable 500 ms
 * later on the application handler. When the keyboard hides, it removes that runnable if still
 * queued, makes the fade colour transparent and hides the panel.
 */
package com.skt.prod.tmessage.activities.settings.category;

import com.skt.prod.tmessage.activities.widget.OnSoftKeyboardVisibilityChangeListener;
import com.skt.prod.tmessage.activities.widget.PanelState;
import com.skt.prod.tmessage.application.TApplication;

/**
 * 카테고리 설정 패널 콜백
 */
final class CategoryPanelCallback implements OnSoftKeyboardVisibilityChangeListener {
    final TCategorySettingsActivity activity;

    CategoryPanelCallback(TCategorySettingsActivity a) {
        activity = a;
    }

    @Override
    public final void onKeyboardShown() {
        activity.slidingLayout.setCoveredFadeColor(0x99000000);
        TApplication.getInstance().getHandler().postDelayed(activity.pendingRunnable, 500);
    }

    @Override
    public final void onKeyboardHidden() {
        TApplication.getInstance().getHandler().removeCallbacks(activity.pendingRunnable);
        activity.slidingLayout.setCoveredFadeColor(0x00000000);
        activity.slidingLayout.setPanelState(PanelState.HIDDEN);
    }
}
