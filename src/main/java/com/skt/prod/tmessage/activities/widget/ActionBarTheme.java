package com.skt.prod.tmessage.activities.widget;

/**
 * Text, background drawable and text color resources of one action bar item style (0 = not set).
 */
final class ActionBarTheme {
	final int textResId;
	final int drawableResId;
	final int textColorResId;

	ActionBarTheme(int textResId, int drawableResId, int textColorResId) {
		this.textResId = textResId;
		this.drawableResId = drawableResId;
		this.textColorResId = textColorResId;
	}
}
