/*
 * Clips everything the ImageView draws to a rounded rectangle the size of the view, and wraps any
 * background in a RoundedDrawable given the same corner radius. onSizeChanged keeps bounds in step
 * with the view so that onDraw can rebuild the clip path each frame. setBackground and
 * setBackgroundResource both funnel into setBackgroundDrawable.
 */
package com.skt.prod.tmessage.activities.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.skt.prod.tmessage.StyleableAttrs;
import com.skt.prod.tmessage.application.TApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * 그리기 영역과 배경 drawable 을 둥근 모서리로 자르는 ImageView.
 */
public class RoundImageView extends ImageView {

	private int cornerRadius = 0;
	private Drawable backgroundDrawable;
	private Path clipPath;
	private ScaleType scaleType = ScaleType.FIT_XY;
	private RectF bounds;
	private int backgroundResId;

	public RoundImageView( Context context ) {
		super( context );
		init( context, null );
	}

	public RoundImageView( Context context, AttributeSet attrs ) {
		super( context, attrs );
		init( context, attrs );
	}

	public RoundImageView( Context context, AttributeSet attrs, int defStyle ) {
		super( context, attrs, defStyle );
		init( context, attrs );
	}

	private void init( Context context, AttributeSet attrs ) {

		if ( attrs != null ) {
			TypedArray a = context.obtainStyledAttributes( attrs, StyleableAttrs.RoundImageView );
			// cornerRadius stays zero when there are no attributes. From XML it is read from index
			// 1, with a 10px default.
			cornerRadius = a.getDimensionPixelSize( 1, 10 );

			a.recycle();

			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
				this.setLayerType( View.LAYER_TYPE_NONE, null );
		}

		clipPath = new Path();
		// Width and height are normally zero here because the view has not been laid out yet.
		// onSizeChanged replaces these bounds.
		bounds = new RectF( 0, 0, this.getWidth(), this.getHeight() );
	}

	@Override
	protected void onSizeChanged( int w, int h, int oldw, int oldh ) {
		bounds = new RectF( 0, 0, w, h );
	}

	@Override
	protected void onDraw( Canvas canvas ) {
		if ( clipPath != null && bounds != null ) {
			clipPath.reset();
			clipPath.addRoundRect( bounds, cornerRadius, cornerRadius, Path.Direction.CW );
			// If the canvas rejects clipPath, the view switches to a software layer and retries. A
			// second failure is ignored, and the image then draws unclipped.
			try {
				canvas.clipPath( clipPath );
			}
			catch ( UnsupportedOperationException ex ) {
				try {
					this.setLayerType( View.LAYER_TYPE_SOFTWARE, null );

					canvas.clipPath( clipPath );
				}
				catch ( Throwable ex1 ) {

				}
			}

			super.onDraw( canvas );
			return;
		}

		super.onDraw( canvas );
	}

	@SuppressWarnings( "deprecation" )
	@Override
	public void setBackground( Drawable background ) {
		setBackgroundDrawable( background );
	}

	@Deprecated
	@Override
	public void setBackgroundDrawable( Drawable background ) {
		backgroundDrawable = background;

		// Only a RoundedDrawable result gets the scale type and radius below. Anything else is
		// passed to the superclass as is.
		backgroundDrawable = RoundedDrawable.fromDrawable( backgroundDrawable );

		if ( ( backgroundDrawable != null ) && ( backgroundDrawable instanceof RoundedDrawable ) ) {
			RoundedDrawable roundedDrawable = (RoundedDrawable) backgroundDrawable;

			// scaleType starts as FIT_XY, so FIT_CENTER is only a fallback for a null field.
			// applyScaleType runs only when the type actually changes.
			ScaleType type = scaleType != null ? scaleType : ScaleType.FIT_CENTER;
			if ( roundedDrawable.scaleType != type ) {
				roundedDrawable.scaleType = type;
				roundedDrawable.applyScaleType();
			}

			// All four corners take cornerRadius, so the set is {r} for a positive r, such as
			// {10}. For zero it is empty, which turns rounding off.
			float radius = cornerRadius;

			float topLeftRadius = radius;
			float topRightRadius = radius;
			float bottomLeftRadius = radius;
			float bottomRightRadius = radius;

			Set<Float> radii = new HashSet<Float>( 4 );
			radii.add( topLeftRadius );
			radii.add( topRightRadius );
			radii.add( bottomLeftRadius );
			radii.add( bottomRightRadius );
			radii.remove( 0f ); // ignoring zero radii
			if ( radii.size() > 1 ) {
				throw new IllegalArgumentException( "Multiple nonzero corner radii not yet supported." );
			}
			else if ( radii.isEmpty() ) {
				// no rounded corners
				roundedDrawable.cornerRadius = 0;
			}
			else {
				// one radius, or case of ignoring zeroes
				float radiusValue = radii.iterator().next();
				// A negative cornerRadius ends here with an IllegalArgumentException.
				if ( Float.isInfinite( radiusValue ) || Float.isNaN( radiusValue ) || radiusValue < 0 ) {
					throw new IllegalArgumentException( "Invalid radius value: " + radiusValue );
				}
				roundedDrawable.cornerRadius = radiusValue;
			}

			// The index order is top-left, top-right, bottom-left, bottom-right. Every flag equals
			// cornerRadius > 0.
			roundedDrawable.cornerRounded[0] = topLeftRadius > 0;
			roundedDrawable.cornerRounded[1] = topRightRadius > 0;
			roundedDrawable.cornerRounded[2] = bottomLeftRadius > 0;
			roundedDrawable.cornerRounded[3] = bottomRightRadius > 0;
		}

		super.setBackgroundDrawable( backgroundDrawable );
	}

	@Override
	public void setBackgroundResource( int resid ) {
		// Setting the same nonzero resource again does nothing, while 0 always clears the
		// background.
		if ( resid != 0 && resid == backgroundResId )
			return;

		Drawable d = null;
		if ( resid != 0 ) {
			d = TApplication.getInstance().getResources().getDrawable( resid );
		}
		setBackground( d );

		backgroundResId = resid;
	}
}
