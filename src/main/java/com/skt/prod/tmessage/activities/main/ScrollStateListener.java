/*
 * Shows the add-category tip only when the navigation view reports overscroll event 2 and
 * TMainActivity's footerAdded is true; every other event is ignored.
 */
package com.skt.prod.tmessage.activities.main;

import com.skt.prod.tmessage.activities.widget.NavigationEventListener;

final class ScrollStateListener implements NavigationEventListener {
    final TMainActivity activity;

    ScrollStateListener(TMainActivity tMainActivity) {
        this.activity = tMainActivity;
    }

    @Override
    public final void onOverScroll(int event) {
        if (event == 2 && this.activity.footerAdded) {
            TMainActivity.showAddCategoryTip(this.activity);
        }
    }
}
