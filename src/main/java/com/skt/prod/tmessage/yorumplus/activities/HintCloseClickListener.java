/*
 * Click handler for the new-message popup: it cancels the pending delayed task, hides the popup
 * and has the fragment load its first page.
 */
package com.skt.prod.tmessage.yorumplus.activities;

import android.view.View;

final class HintCloseClickListener implements View.OnClickListener {
	final YorumPlusMessageFragment fragment;

	HintCloseClickListener(final YorumPlusMessageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		// The pending callback is removed first, so the delayed task does not run after the popup
		// is closed.
		this.fragment.newMessagePopup.removeCallbacks(this.fragment.pendingRunnable);
		this.fragment.newMessagePopup.setVisibility(View.GONE);
		this.fragment.loadFirstPage();
	}
}
