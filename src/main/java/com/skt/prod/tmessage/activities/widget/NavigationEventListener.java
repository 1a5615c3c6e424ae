package com.skt.prod.tmessage.activities.widget;

/**
 * Told by CustomViewPager when the user pulls past an end: 1 before the first page, 2 past the
 * last page.
 */
public interface NavigationEventListener {
	public void onOverScroll(int overScrolled);
}
