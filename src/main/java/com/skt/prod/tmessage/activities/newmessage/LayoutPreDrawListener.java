package com.skt.prod.tmessage.activities.newmessage;

import android.view.ViewTreeObserver;

/**
 * Once the recipient field is laid out with the recipients a launch brought, it scrolls to the
 * last one; the listener then removes itself.
 */
final class LayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final NewMessageActivity activity;

	LayoutPreDrawListener(NewMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreDraw() {
		this.activity.recipientsInput.getViewTreeObserver().removeOnPreDrawListener(this);
		this.activity.recipientsInput.requestLayoutUpdate(true);
		return true;
	}
}
