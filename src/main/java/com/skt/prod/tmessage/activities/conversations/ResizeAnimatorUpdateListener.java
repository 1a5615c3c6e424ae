/*
 * Drives a view height animation. On each frame it copies the animator's value into the shared
 * layout params and reapplies them to the owner's view, which requests a new layout. The animator
 * must produce Integer values, or the cast fails.
 */
package com.skt.prod.tmessage.activities.conversations;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

// internal class
final class ResizeAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final ViewGroup.LayoutParams params;
	final SwipeDismissTouchListener owner;


	@Override
	public void onAnimationUpdate(ValueAnimator valueAnimator) {
		Object animatedValue = valueAnimator.getAnimatedValue();
		this.params.height = ((Integer) animatedValue).intValue();
		this.owner.view.setLayoutParams(this.params);
	}

	ResizeAnimatorUpdateListener(SwipeDismissTouchListener listener, ViewGroup.LayoutParams locParams) {
		this.owner = listener;
		this.params = locParams;
	}
}
