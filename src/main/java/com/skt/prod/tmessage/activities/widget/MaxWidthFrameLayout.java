/*
 * A FrameLayout that clamps the width it offers its children between an optional minimum and
 * maximum, then measures as usual. The bounds come from layout attributes at construction or from
 * setMaxWidth, and onMeasure rewrites only the width spec, leaving the height spec untouched.
 */
package com.skt.prod.tmessage.activities.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.skt.prod.tmessage.StyleableAttrs;

public class MaxWidthFrameLayout extends FrameLayout {
	private int maxWidth = 107341823;
	private int minWidth = 0;
	private final boolean forceMeasure = false;

	public MaxWidthFrameLayout( Context context ) {
		super( context );
		initAttributes( context, null );
	}

	public MaxWidthFrameLayout( Context context, AttributeSet attrs ) {
		super( context, attrs );
		initAttributes( context, attrs );
	}

	public MaxWidthFrameLayout( Context context, AttributeSet attrs, int defStyle ) {
		super( context, attrs, defStyle );
		initAttributes( context, attrs );
	}

	private void initAttributes( Context context, AttributeSet attrs ) {
		if ( null != attrs ) {
			TypedArray a = context.obtainStyledAttributes( attrs, StyleableAttrs.TMaxWidthLayout );

			// A default of -1 marks an absent attribute. Only positive sizes replace the field
			// defaults, so zero or a missing value keeps them.
			int maxWidth = a.getDimensionPixelSize( 0, -1 );
			if ( 0 < maxWidth ) {
				this.maxWidth = maxWidth;
			}
			int minWidth = a.getDimensionPixelSize( 2, -1 );
			if ( 0 < minWidth ) {
				this.minWidth = minWidth;
			}

			a.recycle();
		}
	}

	/**
	 * This does not request a new layout, so the new value takes effect on the next measure pass.
	 */
	public void setMaxWidth( int maxWidth ) {
		this.maxWidth = maxWidth;
	}

	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {

		int widthSize = MeasureSpec.getSize( widthMeasureSpec );

		// The max check comes first, so when both could apply only the max is used. For example,
		// an offered 1080px with maxWidth 600 becomes 600px in the same mode.
		if ( 0 < maxWidth && maxWidth < widthSize ) {
			int mode = MeasureSpec.getMode( widthMeasureSpec );

			widthMeasureSpec = MeasureSpec.makeMeasureSpec( maxWidth, mode );
		}
		else if ( 0 < minWidth && minWidth > widthSize ) {
			int mode = MeasureSpec.getMode( widthMeasureSpec );

			widthMeasureSpec = MeasureSpec.makeMeasureSpec( minWidth, mode );
		}

		super.onMeasure( widthMeasureSpec, heightMeasureSpec );
	}

	@Override
	public boolean onInterceptTouchEvent( MotionEvent ev ) {

		return super.onInterceptTouchEvent( ev );
	}
}
