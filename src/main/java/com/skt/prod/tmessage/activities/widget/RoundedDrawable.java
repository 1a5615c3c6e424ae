/*
 * Paints a bitmap through a BitmapShader, so the image can be cut to a rounded rectangle without
 * making a new bitmap. fromDrawable turns any drawable that has a size into a bitmap-backed
 * instance. onBoundsChange calls applyScaleType, which rebuilds shaderMatrix and drawableRect from
 * the current bounds and scaleType. draw then fills drawableRect with the shader paint. scaleType,
 * cornerRadius and cornerRounded are package fields that are read directly, so after scaleType
 * changes, applyScaleType has to run again before the new placement shows.
 */
package com.skt.prod.tmessage.activities.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Draws a bitmap placed by scaleType inside the bounds, with the corners flagged in cornerRounded
 * (top-left, top-right, bottom-left, bottom-right) rounded by cornerRadius.
 */
final class RoundedDrawable extends Drawable {
	private final Bitmap bitmap;
	private final BitmapShader shader;
	/**
	 * Anti-aliasing smooths the curved corner edges, and bitmap filtering smooths the pixels when
	 * the shader scales the bitmap.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Matrix shaderMatrix = new Matrix();
	/**
	 * The bitmap's own size in its pixels; it is the source rectangle for every matrix mapping in
	 * applyScaleType.
	 */
	private final RectF bitmapRect;
	/**
	 * The area that is actually painted, in bounds coordinates. With the fitting scale types it is
	 * only the mapped image, so the rounded corners follow the image and not the empty margin.
	 */
	private final RectF drawableRect = new RectF();

	ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
	float cornerRadius = 0;
	final boolean[] cornerRounded = new boolean[] { true, true, true, true };

	RoundedDrawable(Bitmap bitmap) {
		this.bitmap = bitmap;
		this.bitmapRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// CLAMP repeats the edge pixels outside the bitmap. This shows in CENTER, where
		// drawableRect is the whole bounds and a smaller bitmap leaves area around it.
		this.shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		paint.setShader(shader);
	}

	/**
	 * A drawable that can be drawn into a bitmap is wrapped; null, an already wrapped drawable or
	 * one without a size is returned unchanged.
	 */
	static Drawable fromDrawable(Drawable drawable) {
		if (drawable == null || drawable instanceof RoundedDrawable) {
			return drawable;
		}
		Bitmap bitmap = null;
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
			// Any other drawable is drawn once at its intrinsic size; for example, a drawable that
			// reports 48 by 48 gives a 48x48 ARGB_8888 bitmap. As a side effect, the source
			// drawable's bounds are set to that size.
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
		}
		// A drawable with no positive intrinsic size cannot be drawn into a bitmap, so it is
		// returned as given.
		return bitmap != null ? new RoundedDrawable(bitmap) : drawable;
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		applyScaleType();
	}

	/**
	 * Places the bitmap inside the bounds according to scaleType.
	 */
	void applyScaleType() {
		RectF bounds = new RectF(getBounds());
		shaderMatrix.reset();
		float scale;
		switch (scaleType) {
			case CENTER:
				drawableRect.set(bounds);
				// Centers the bitmap without scaling and rounds the offset to whole pixels.
				// Example: bounds 100 wide and a bitmap 60 wide give (40*0.5+0.5) = 20.5, which is
				// cut to 20, and bounds.left is then added.
				shaderMatrix.setTranslate((int) ((bounds.width() - bitmapRect.width()) * 0.5f + 0.5f) + bounds.left,
						(int) ((bounds.height() - bitmapRect.height()) * 0.5f + 0.5f) + bounds.top);
				break;
			case CENTER_CROP:
				drawableRect.set(bounds);
				// Taking the larger ratio makes the bitmap cover both sides, and the overflow is
				// cropped equally on each side. Example: bounds 100x100 and a bitmap 200x100 give
				// max(0.5, 1) = 1, so the image stays 200 wide and is moved left by 50.
				scale = Math.max(bounds.width() / bitmapRect.width(), bounds.height() / bitmapRect.height());
				shaderMatrix.setScale(scale, scale);
				shaderMatrix.postTranslate(bounds.left + (bounds.width() - bitmapRect.width() * scale) * 0.5f,
						bounds.top + (bounds.height() - bitmapRect.height() * scale) * 0.5f);
				break;
			case FIT_XY:
				drawableRect.set(bounds);
				shaderMatrix.setRectToRect(bitmapRect, drawableRect, Matrix.ScaleToFit.FILL);
				break;
			case FIT_START:
				shaderMatrix.setRectToRect(bitmapRect, bounds, Matrix.ScaleToFit.START);
				// Maps the bitmap rectangle through the matrix, so drawableRect is the letterboxed
				// image and not the full bounds.
				shaderMatrix.mapRect(drawableRect, bitmapRect);
				break;
			case FIT_END:
				shaderMatrix.setRectToRect(bitmapRect, bounds, Matrix.ScaleToFit.END);
				shaderMatrix.mapRect(drawableRect, bitmapRect);
				break;
			case CENTER_INSIDE:
				// Only a bitmap that fits on both axes keeps its own size. For example, a 60x40
				// bitmap in 100x100 bounds is moved by (20, 30), and this offset is not rounded.
				if (bitmapRect.width() <= bounds.width() && bitmapRect.height() <= bounds.height()) {
					shaderMatrix.setTranslate(bounds.left + (bounds.width() - bitmapRect.width()) * 0.5f,
							bounds.top + (bounds.height() - bitmapRect.height()) * 0.5f);
					shaderMatrix.mapRect(drawableRect, bitmapRect);
					break;
				}
				// larger bitmaps are fitted like FIT_CENTER
			default:
				shaderMatrix.setRectToRect(bitmapRect, bounds, Matrix.ScaleToFit.CENTER);
				shaderMatrix.mapRect(drawableRect, bitmapRect);
				break;
		}
		// The shader applies its local matrix when drawing, so this placement takes effect on the
		// next draw without changing the bitmap.
		shader.setLocalMatrix(shaderMatrix);
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		// With a zero radius this is a plain rectangle.
		canvas.drawRoundRect(drawableRect, cornerRadius, cornerRadius, paint);
		if (cornerRadius > 0) {
			// square off the corners that are not rounded
			float left = drawableRect.left;
			float top = drawableRect.top;
			float right = drawableRect.right;
			float bottom = drawableRect.bottom;
			float r = cornerRadius;
			// Each patch is a square, one radius on each side, filled with the same shader paint;
			// it paints back the area that the rounded corner cut away.
			if (!cornerRounded[0]) canvas.drawRect(left, top, left + r, top + r, paint);
			if (!cornerRounded[1]) canvas.drawRect(right - r, top, right, top + r, paint);
			if (!cornerRounded[2]) canvas.drawRect(left, bottom - r, left + r, bottom, paint);
			if (!cornerRounded[3]) canvas.drawRect(right - r, bottom - r, right, bottom, paint);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		return bitmap.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return bitmap.getHeight();
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		// Translucent, because the rounded corners leave transparent pixels inside the bounds.
		return PixelFormat.TRANSLUCENT;
	}
}
