/*
 * An ImageView that, while crop mode is on, wraps each incoming bitmap in a CircleBitmapDrawable
 * before handing it to the base class, and can paint a filled circle behind the image. The three
 * image setters share the requiredCrop flag, and setRequiredCrop sends the current drawable back
 * through setImageDrawable so a mode change takes effect at once. onDraw paints the background
 * circle first and then the image, using a Paint built lazily from the colour stored by
 * setBackgroundCircleColor.
 */
package com.skt.prod.tmessage.activities.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.skt.prod.tmessage.application.TApplication;

public class CircledImageView extends ImageView {
	private static String EMPTY_STRING = "";
	private Paint circlePaint;
	private boolean requiredCrop = true;
	private ColorDrawable backgroundCircle = null;

	public CircledImageView(Context context) {
		super(context);
		init();
	}

	public CircledImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CircledImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init() {
		// CENTER_CROP scales the image to fill the view and crops whatever overflows.
		setScaleType(ScaleType.CENTER_CROP);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			setLayerType(View.LAYER_TYPE_NONE, null);
	}

	public void setRequiredCrop(boolean requiredCrop) {
		// Re-setting the current drawable runs it through the setImageDrawable override, so
		// turning crop on wraps a plain BitmapDrawable already on screen.
		if (this.requiredCrop != requiredCrop) {
			this.requiredCrop = requiredCrop;
			Drawable drawable = getDrawable();
			if (drawable != null)
				setImageDrawable(drawable);
		}
	}

	@Override
	public void setImageResource(int resId) {
		boolean set = false;

		if (requiredCrop) {
			// Resources come from the application singleton, not from this view's context.
			Drawable sourceDrawable = TApplication.getInstance().getResources().getDrawable(resId);

			// Only bitmap-backed resources can be wrapped; any other drawable leaves set false and
			// falls through to the base class.
			if (sourceDrawable != null && sourceDrawable instanceof BitmapDrawable) {
				super.setImageDrawable(new CircleBitmapDrawable(TApplication.getInstance().getResources(),
						((BitmapDrawable)sourceDrawable).getBitmap()));

				set = true;
			}
		}

		if (!set)
			super.setImageResource(resId);
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		boolean set = false;

		// A null bitmap skips wrapping and goes to the base class, which clears the image.
		if (requiredCrop && bitmap != null) {
			super.setImageDrawable(new CircleBitmapDrawable(TApplication.getInstance().getResources(),
					bitmap));

			set = true;
		}

		if (!set)
			super.setImageBitmap(bitmap);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		boolean set = false;

		// wrap plain bitmaps once; drawables that are already wrapped pass through
		if (requiredCrop && drawable != null &&
				!(drawable instanceof CircleBitmapDrawable) &&
				drawable instanceof BitmapDrawable) {
			super.setImageDrawable(new CircleBitmapDrawable(TApplication.getInstance().getResources(),
					((BitmapDrawable)drawable).getBitmap()));

			set = true;
		}

		if (!set)
			super.setImageDrawable(drawable);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (backgroundCircle != null) {
			// The Paint is built once per colour; setBackgroundCircleColor nulls it so the next
			// draw picks up the new colour.
			if (circlePaint == null) {
				circlePaint = new Paint();
				circlePaint.setAntiAlias(true);
				circlePaint.setFilterBitmap(true);
				circlePaint.setDither(true);
				circlePaint.setColor(backgroundCircle.getColor());
			}

			// The radius comes from the width alone; a 100x60 view gets a circle of radius 50
			// centred at (50, 30).
			canvas.drawCircle(getWidth()/2, getHeight()/2, getWidth()/2, circlePaint);
		}

		super.onDraw(canvas);
	}

	public void setBackgroundCircleColor(int color) {
		backgroundCircle = new ColorDrawable(color);
		circlePaint = null;

		// postInvalidate schedules a redraw and may be called from outside the UI thread.
		postInvalidate();
	}
}
