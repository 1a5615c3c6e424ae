/*
 * One-shot layout listener: on the first global layout with a live tree observer, it recomputes
 * the bar's maximum title width and unregisters itself from the root view.
 */
package com.skt.prod.tmessage.activities.widget;

import android.view.ViewTreeObserver;

import com.skt.prod.tmessage.attachment.AppUtils;

final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final ActionBar widget;
	GlobalLayoutListener(ActionBar actionBar) {
		widget = actionBar;
	}
	
	@Override
	public final void onGlobalLayout() {
		// If the observer is no longer alive, nothing is done and the listener stays registered.
		if (widget.rootView.getViewTreeObserver().isAlive()) {
			// Update once after the first layout pass, then stop listening.
			widget.updateMaxTitleWidth();
			AppUtils.removeLayoutListener(widget.rootView, this);
		}
	}
}
