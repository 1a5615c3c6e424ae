/*
 * Handles a tap on the tab at position: when the strip is clickable it switches the pager to that
 * page without smooth scrolling, then notifies the tab-select listener if one is set.
 */
package com.skt.prod.tmessage.activities.widget;

import android.view.View;

final class PagerTabClickListener implements View.OnClickListener {
    final PagerSlidingTabStrip strip;
    final int position;

    PagerTabClickListener(PagerSlidingTabStrip _strip, int _position) {
        this.strip = _strip;
        this.position = _position;
    }

    @Override
    public final void onClick(View v) {
        if (this.strip.isClickable()) {
            this.strip.viewPager.setCurrentItem(this.position, false);
            if (this.strip.pageClickListener != null) {
                this.strip.pageClickListener.onTabSelected(this.position);
            }
        }
    }
}
