package com.skt.prod.tmessage.activities.widget;

import android.view.MotionEvent;

/**
 * Implementations return true when they handled the event.
 */
public interface MotionEventListener {
	/**
	 * 지정된 이벤트를 처리한다.
	 * 
	 * @param motionEvent
	 * @return 처리여부
	 */
	public boolean onMotionEvent(MotionEvent motionEvent);
}
