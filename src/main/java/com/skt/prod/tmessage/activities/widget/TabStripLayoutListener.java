package com.skt.prod.tmessage.activities.widget;

import android.view.ViewTreeObserver;

import com.skt.prod.tmessage.attachment.AppUtils;

/**
 * After the first layout pass of the tabs, scrolls the strip to the pager's current page once.
 */
final class TabStripLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final PagerSlidingTabStrip strip;

	TabStripLayoutListener(PagerSlidingTabStrip strip) {
		this.strip = strip;
	}

	@Override
	public final void onGlobalLayout() {
		AppUtils.removeLayoutListener(strip, this);
		strip.currentPosition = strip.viewPager.getCurrentItem();
		PagerSlidingTabStrip.scrollToChild(strip, strip.currentPosition, 0);
	}
}
