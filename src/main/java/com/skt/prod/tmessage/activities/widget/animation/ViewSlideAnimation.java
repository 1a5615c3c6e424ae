package com.skt.prod.tmessage.activities.widget.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Slides a view open or closed by animating its layout height from its current height to
 * targetHeight.
 */
public final class ViewSlideAnimation extends Animation {
	private final View view;
	private final int startHeight;
	private final int targetHeight;

	public ViewSlideAnimation(View view, int targetHeight) {
		this.view = view;
		this.startHeight = view.getHeight();
		this.targetHeight = targetHeight;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		view.getLayoutParams().height = (int) (startHeight + (targetHeight - startHeight) * interpolatedTime);
		view.requestLayout();
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
