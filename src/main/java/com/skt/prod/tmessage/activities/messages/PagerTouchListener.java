/*
 * Sends multi-touch events to the activity's text-size pinch detector only while the pager is
 * idle. In every other case it returns false, so the pager handles the touch.
 */
package com.skt.prod.tmessage.activities.messages;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

final class PagerTouchListener implements View.OnTouchListener {
	
	final MessageDetailActivity activity;
	
	PagerTouchListener(MessageDetailActivity activity) {
		super();
		
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		
		boolean ret = false;
		
		if ( ( activity.scrollState == ViewPager.SCROLL_STATE_IDLE )
				&& (event.getPointerCount() > 1)) {	
			ret |= activity.scaleDetector.onTouchEvent(event);
		}
		return ret;
	}
}
