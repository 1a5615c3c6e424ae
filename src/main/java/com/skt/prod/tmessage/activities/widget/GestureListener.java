/*
 * Gesture callbacks for a TouchImageView: taps go to the view's optional double-tap listener or
 * its click handling, flings start a scroller-driven pan, and double taps animate a zoom. Fling
 * and state live on the image view, so a new fling replaces the one stored there.
 */
package com.skt.prod.tmessage.activities.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class GestureListener extends GestureDetector.SimpleOnGestureListener {
	final TouchImageView imageView;

	GestureListener(TouchImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		boolean consumed;

		// An external listener takes over single taps; without it the tap becomes a normal view
		// click.
		if (imageView.doubleTapListener != null) {
			consumed = imageView.doubleTapListener.onSingleTapConfirmed(e);
		} else {
			consumed = imageView.performClick();
		}
		return consumed;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		imageView.performLongClick();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// The running fling is stopped first so the old runnable stops moving the image before the
		// new one is posted.
		if (imageView.fling != null) {
			imageView.fling.cancelFling();
		}
		imageView.fling = new FlingRunnable(imageView, (int)velocityX, (int)velocityY);
		TouchImageView.postOnAnimationCompat(imageView, imageView.fling);
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		boolean consumed = false;

		if (imageView.doubleTapListener != null) {
			consumed = imageView.doubleTapListener.onDoubleTap(e);
		}
		// The zoom starts only in state NONE; it toggles between the limits, e.g. at minScale it
		// goes to maxScale, and at any other scale it returns to minScale.
		if (imageView.state == TouchState.NONE) {
			float targetZoom = imageView.currentScale == imageView.minScale ? imageView.maxScale : imageView.minScale;
			ZoomRunnable doubleTap = new ZoomRunnable(imageView, targetZoom, e.getX(), e.getY(), false);
			TouchImageView.postOnAnimationCompat(imageView, doubleTap);
			consumed = true;
		}
		return consumed;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		if (imageView.doubleTapListener != null) {
			return imageView.doubleTapListener.onDoubleTapEvent(e);
		}
		return false;
	}
}
