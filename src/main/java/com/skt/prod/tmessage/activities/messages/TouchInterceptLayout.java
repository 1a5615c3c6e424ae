package com.skt.prod.tmessage.activities.messages;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Layout that offers each touch event to its listener before dispatching it to the children.
 */
final class TouchInterceptLayout extends FrameLayout {
	
	private View.OnTouchListener touchListener;
	
	public TouchInterceptLayout(Context context) {
		super(context);
	}
	
	@Override
	public final void setOnTouchListener(View.OnTouchListener listener) {
		this.touchListener = listener;
	}
	
	@Override
	public final boolean dispatchTouchEvent(MotionEvent event) {
		// The listener sees every event before the children do. Children get an event only when
		// the listener returns false.
		boolean ret = this.touchListener != null ? this.touchListener.onTouch(this, event) : false;
		if ( !ret ) {
			ret = super.dispatchTouchEvent(event);
		}
		return ret;
	}
}
