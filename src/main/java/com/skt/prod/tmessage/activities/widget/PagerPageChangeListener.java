/*
 * Forwards ViewPager page events to the tab strip and then to up to two outside listeners,
 * pageListener and extraPageListener. Scroll events store the strip's current position and
 * fractional offset and scroll the tab row along, selection restyles the tabs, and settling snaps
 * the row to the current tab.
 */
package com.skt.prod.tmessage.activities.widget;

import android.support.v4.view.ViewPager;

final class PagerPageChangeListener implements ViewPager.OnPageChangeListener {
    final PagerSlidingTabStrip strip;

    PagerPageChangeListener(PagerSlidingTabStrip strip) {
        this.strip = strip;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.strip.currentPosition = position;
        this.strip.positionOffset = positionOffset;
        if (this.strip.tabsContainer != null && this.strip.tabsContainer.getChildAt(position) != null) {
            // The pixel offset is that tab's width times the fraction, e.g. a 200 px tab at offset
            // 0.25 scrolls 50 px past its start.
            PagerSlidingTabStrip.scrollToChild(this.strip, position, (int) (((float) this.strip.tabsContainer.getChildAt(position).getWidth()) * positionOffset));
        }
        this.strip.invalidate();
        if (this.strip.pageListener != null) {
            this.strip.pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        if (this.strip.extraPageListener != null) {
            this.strip.extraPageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // Once the pager is idle, the row scrolls to the current tab with no offset, dropping
            // any fraction left from dragging.
            PagerSlidingTabStrip.scrollToChild(this.strip, this.strip.viewPager.getCurrentItem(), 0);
        }
        if (this.strip.pageListener != null) {
            this.strip.pageListener.onPageScrollStateChanged(state);
        }
        if (this.strip.extraPageListener != null) {
            this.strip.extraPageListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public final void onPageSelected(int position) {
        PagerSlidingTabStrip.updateTabStyles(this.strip, position);
        this.strip.invalidate();
        if (this.strip.pageListener != null) {
            this.strip.pageListener.onPageSelected(position);
        }
        if (this.strip.extraPageListener != null) {
            this.strip.extraPageListener.onPageSelected(position);
        }
    }
}
