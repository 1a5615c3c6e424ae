/*
 * Paints a bitmap into a circle through a shader. onBoundsChange fits the shader matrix so the
 * bitmap covers the bounds, and draw paints a circle on the shorter side with that shader. The
 * intrinsic size is the bitmap's size scaled for the display density.
 */
package com.skt.prod.tmessage.activities.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap cropped to the largest circle that fits the bounds (center crop).
 */
final class CircleBitmapDrawable extends Drawable {
	private final Bitmap bitmap;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final BitmapShader shader;
	private final Matrix shaderMatrix = new Matrix();
	private final int width;
	private final int height;

	CircleBitmapDrawable(Resources res, Bitmap bitmap) {
		this.bitmap = bitmap;
		// CLAMP repeats edge pixels outside the bitmap, but after the center-crop scaling the
		// circle lies inside the scaled bitmap, so no clamped pixels show.
		this.shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		paint.setShader(shader);
		// The intrinsic size uses the density-scaled bitmap size, while the shader matrix works
		// from the raw pixel size.
		width = bitmap.getScaledWidth(res.getDisplayMetrics());
		height = bitmap.getScaledHeight(res.getDisplayMetrics());
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		// center crop the bitmap into the bounds
		float scale = Math.max(bounds.width() / (float) bitmap.getWidth(),
				bounds.height() / (float) bitmap.getHeight());
		// Example: a 100x50 bitmap in 80x80 bounds gets scale max(0.8, 1.6) = 1.6 and becomes
		// 160x80, covering the bounds on both axes.
		shaderMatrix.setScale(scale, scale);
		// This centers the overhang: for that example x shifts by left + (80 - 160) / 2 = left -
		// 40 and y by top + 0, so the middle of the bitmap lies under the bounds.
		shaderMatrix.postTranslate(bounds.left + (bounds.width() - bitmap.getWidth() * scale) / 2f,
				bounds.top + (bounds.height() - bitmap.getHeight() * scale) / 2f);
		shader.setLocalMatrix(shaderMatrix);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		// Half the shorter side, so non-square bounds get a centered circle rather than an oval.
		float radius = Math.min(bounds.width(), bounds.height()) / 2f;
		canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, paint);
	}

	@Override
	public int getIntrinsicWidth() {
		return width;
	}

	@Override
	public int getIntrinsicHeight() {
		return height;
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
		// Translucent because the corners outside the circle are left unpainted.
		return PixelFormat.TRANSLUCENT;
	}
}
