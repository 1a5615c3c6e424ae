/*
 * Posted task that hides the fragment's new-message popup by setting its visibility to GONE.
 */
package com.skt.prod.tmessage.yorumplus.activities;

import android.view.View;

final class HideHintRunnable implements Runnable {

	final YorumPlusMessageFragment fragment;

	HideHintRunnable(final YorumPlusMessageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		this.fragment.newMessagePopup.setVisibility(View.GONE);
	}
}
