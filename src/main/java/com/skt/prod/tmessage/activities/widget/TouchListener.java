/*
 * Consumes every touch event by returning true, so the touched view's own touch handling never
 * runs.
 */
package com.skt.prod.tmessage.activities.widget;

import android.view.MotionEvent;
import android.view.View;

final class TouchListener implements View.OnTouchListener {
	final ActionBar widget;
	TouchListener(ActionBar actionBar) {
		widget = actionBar;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return (true);
	}
}
