/*
 * Forwards a tap on the head-up view's close button to its listener as a close request; with no
 * listener set, nothing happens.
 */
package com.skt.prod.tmessage.activities.quickreplyaot;

import android.view.View;

final class CloseButtonClickListener implements View.OnClickListener
{
	final HeadupView headupView;

	CloseButtonClickListener(final HeadupView headupView) {
		this.headupView = headupView;
	}

	@Override
	public final void onClick(final View v) {
		if (headupView.listener != null) {
			headupView.listener.onCloseRequested();
		}
	}
}
