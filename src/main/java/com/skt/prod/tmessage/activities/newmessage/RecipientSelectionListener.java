package com.skt.prod.tmessage.activities.newmessage;

import android.view.View;

/**
 * Hears, on the main thread, whether a spam lookup of the recipients found a cheat number.
 */
final class RecipientSelectionListener {
	final NewMessageActivity activity;

	RecipientSelectionListener(NewMessageActivity activity) {
		this.activity = activity;
	}

	final void onChecked(boolean hasSpam) {
		if (hasSpam && !this.activity.isPaused && !this.activity.isFinishing()) {
			this.activity.cheatWarningView.setVisibility(View.VISIBLE);
			this.activity.notifyViewChanged();
		}
	}
}
