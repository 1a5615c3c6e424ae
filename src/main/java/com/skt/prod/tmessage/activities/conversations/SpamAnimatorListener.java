/*
 * When its animation ends, passes the owning SwipeDismissTouchListener to the static
 * performDismiss, so the dismiss runs only after the animation has finished.
 */
package com.skt.prod.tmessage.activities.conversations;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class SpamAnimatorListener extends AnimatorListenerAdapter {
	
	final SwipeDismissTouchListener owner;
	
	@Override
	public void onAnimationEnd(Animator animation) {
		SwipeDismissTouchListener.performDismiss(this.owner);
	}
	
	SpamAnimatorListener(SwipeDismissTouchListener listener) {
		this.owner = listener;
	}

}
