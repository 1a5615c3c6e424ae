/*
 * When its animation ends, resets the categorized ticker in AppPreferences, removes the ticker
 * view from its container and clears the fragment's reference to it.
 */
package com.skt.prod.tmessage.activities.conversations;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.skt.prod.tmessage.business.AppPreferences;

// internal class
final class RemoveOverlayListener extends AnimatorListenerAdapter {
	
	final TBaseConversationsFragment fragment;
	
	@Override
	public void onAnimationEnd(Animator animation) {
		AppPreferences.getInstance().resetCategorizedTicker();
		this.fragment.tickerContainer.removeView(this.fragment.tickerView);
		// Clearing the field after removal means the fragment no longer holds the detached view.
		this.fragment.tickerView = null;
	}
	
	RemoveOverlayListener(TBaseConversationsFragment fragment) {
		this.fragment = fragment;
	} 
	
}
