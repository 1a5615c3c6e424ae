package com.skt.prod.tmessage.activities.widget;

/**
 * Scroll states HorizontalListView reports to its PositionChangeListener; the image viewer shows
 * its toolbar while the list is at rest (VISIBLE).
 */
public final class VisibilityState {
	public static final int VISIBLE = 0;
	public static final int SCROLLING = 1;
	public static final int FLINGING = 2;
}
