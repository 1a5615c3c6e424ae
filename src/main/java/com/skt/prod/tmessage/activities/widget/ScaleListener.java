/*
 * Pinch-zoom callbacks that mark the image view as zooming, scale it around the pinch focus on
 * each step, and on release animate the scale back inside the allowed range.
 */
package com.skt.prod.tmessage.activities.widget;

import android.view.ScaleGestureDetector;

final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	final TouchImageView imageView;

	ScaleListener(TouchImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		imageView.setState(TouchState.ZOOM);
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// A pinch may leave currentScale outside the minScale to maxScale range; onScaleEnd
		// corrects it.
		TouchImageView.scaleImage(imageView, detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY(), true);
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		super.onScaleEnd(detector);
		imageView.setState(TouchState.NONE);

		boolean needsZoom = false;
		float targetZoom = 0.0F;

		// animate the zoom back within the min/max scale
		if (imageView.currentScale > imageView.maxScale) {
			needsZoom = true;
			targetZoom = imageView.maxScale;
		} else if (imageView.currentScale < imageView.minScale) {
			needsZoom = true;
			targetZoom = imageView.minScale;
		}

		// A scale already in range needs no animation; otherwise the zoom runs to the exceeded
		// limit around the view centre, e.g. 3.5 with maxScale 3 animates back to 3.
		if (needsZoom) {
			ZoomRunnable stretchRunnable = new ZoomRunnable(imageView, targetZoom, imageView.viewWidth / 2, imageView.viewHeight / 2, true);
			TouchImageView.postOnAnimationCompat(imageView, stretchRunnable);
		}
	}
}
