/*
 * A FrameLayout that hands each touch event to a stored listener before normal dispatch, so the
 * listener can see and swallow events before any child gets them.
 */
package com.skt.prod.tmessage.activities.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public final class GestureDetectWrapperView extends FrameLayout
{
	private View.OnTouchListener touchListener;

	public GestureDetectWrapperView(Context context)
	{
		super(context);
	}

	public GestureDetectWrapperView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public GestureDetectWrapperView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * The listener is kept here rather than passed to the superclass, so View's own onTouch path
	 * never calls it; dispatchTouchEvent does instead.
	 */
	@Override
	public final void setOnTouchListener(View.OnTouchListener l)
	{
		touchListener = l;
	}

	/**
	 * If the listener returns true, the event counts as consumed and children never receive it.
	 * Otherwise normal dispatch runs and its result is returned.
	 */
	@Override
	public final boolean dispatchTouchEvent(MotionEvent ev)
	{
		boolean res = true;
		if (touchListener == null)
		{
			res = super.dispatchTouchEvent(ev);
		}
		else
		{
			if (!touchListener.onTouch(this, ev))
			{
				res = super.dispatchTouchEvent(ev);
			}
		}
		return res;
	}
}
