/*
 * Tracks page selection and scroll state for the activity. Selecting a page near either end
 * reloads the surrounding messages, and each scroll-state change applies any deferred binder and
 * tells the current page to dismiss its selection.
 */
package com.skt.prod.tmessage.activities.messages;

import android.support.v4.view.ViewPager;

import com.skt.prod.tmessage.activities.messages.detail.MessageDetailView;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
	
	final MessageDetailActivity activity;
	
	PageChangeListener(MessageDetailActivity activity) {
		super();
		
		this.activity = activity;
	}

	@Override
	public final void onPageScrolled(int position, float percent, int offsetPixels) {
	}

	@Override
	public final void onPageSelected(int pos) {
		
		if ( activity.adapter != null ) {
			
			// Example: with preloadOffset 5 and 40 pages, selecting index 5 or lower, or 36 or
			// higher, reloads, but only while more messages exist on that side.
			if ( ( activity.hasPreviousMessage ) && ( pos <= MessageDetailActivity.preloadOffset ) ) {
				// near the first page
				activity.postShowMessage(null);
			} else if ( ( activity.hasNextMessage ) && ( pos > ( activity.adapter.getCount() - MessageDetailActivity.preloadOffset ) ) ) {
				// near the last page
				activity.postShowMessage(null);
			}
		}
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
		if ( activity.scrollState != state ) {
			activity.scrollState = state;
			if ( activity.pendingBinder != null ) {
				if ( activity.scrollState == ViewPager.SCROLL_STATE_IDLE ) {
					activity.pendingBinder.bindPages();
					activity.pendingBinder = null;
				}
			}
			
			// on state changed
			MessageDetailView view = activity.getCurrentPageView();
			if ( view != null ) {
				view.dismissSelection(activity.scrollState);
			}
		}
	}
}
