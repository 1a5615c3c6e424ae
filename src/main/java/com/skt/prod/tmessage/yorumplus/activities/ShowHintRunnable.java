/*
 * Posted task that shows the new-message popup with a model's text when that model's row lies
 * below the visible rows, then schedules the fragment's pending runnable two seconds later.
 */
package com.skt.prod.tmessage.yorumplus.activities;

import android.view.View;

import com.skt.prod.tmessage.yorumplus.database.model.YorumPlusMessageModel;

final class ShowHintRunnable implements Runnable {
	final YorumPlusMessageFragment fragment;
	final YorumPlusMessageModel model;

	ShowHintRunnable(final YorumPlusMessageFragment fragment, final YorumPlusMessageModel model) {
		this.fragment = fragment;
		this.model = model;
	}

	@Override
	public final void run() {
		if (this.fragment.getActivity() != null) {
			int position = this.fragment.adapter7.getPosition(this.model);
			if (position >= 0) {
				// Example: first visible position 10 with 6 children gives 16, so the popup
				// appears only for position 17 or more.
				if (position > this.fragment.messageListView.getFirstVisiblePosition() + this.fragment.messageListView.getChildCount()) {
					this.fragment.newMessagePopup.removeCallbacks(this.fragment.pendingRunnable);
					this.fragment.newMessagePopup.setVisibility(View.VISIBLE);
					this.fragment.newMessagePopup.setText(this.model.content);
					this.fragment.newMessagePopup.postDelayed(this.fragment.pendingRunnable, 2000L);
				}
			}
		}
	}
}
