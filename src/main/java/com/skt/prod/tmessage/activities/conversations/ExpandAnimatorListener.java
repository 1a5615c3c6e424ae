/*
 * Runs when an animation on a SwipeDismissTouchListener's view ends. It calls the owner's
 * callback, then restores the view to full opacity and no horizontal offset. Finally it writes
 * targetHeight into the shared layout params and reapplies them.
 */
package com.skt.prod.tmessage.activities.conversations;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

// internal class
final class ExpandAnimatorListener extends AnimatorListenerAdapter {
	final ViewGroup.LayoutParams params;
	final SwipeDismissTouchListener owner;
	final int targetHeight;
	
	@Override
	public void onAnimationEnd(Animator animator) {
		// The callback runs before the reset, so it still sees the animated alpha, offset and
		// height.
		this.owner.callback.perform();
		
		this.owner.view.setAlpha(1.0f);
		this.owner.view.setTranslationX(0.0f);
		
		this.params.height = this.targetHeight;
		this.owner.view.setLayoutParams(this.params);
	}
	
	ExpandAnimatorListener(SwipeDismissTouchListener listener, ViewGroup.LayoutParams locParams, int targetHeight) {
		this.owner = listener;
		this.params = locParams;
		this.targetHeight = targetHeight;
	}
}
