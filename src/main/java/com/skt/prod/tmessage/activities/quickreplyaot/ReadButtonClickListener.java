/*
 * Forwards a tap on the head-up view's read button to its listener and records a stat event; with
 * no listener set, the tap does nothing.
 */
package com.skt.prod.tmessage.activities.quickreplyaot;

import android.view.View;

import com.skt.prod.tmessage.business.stat.StatReporter;

final class ReadButtonClickListener implements View.OnClickListener
{
	final HeadupView headupView;

	ReadButtonClickListener(final HeadupView headupView) {
		this.headupView = headupView;
	}

	@Override
	public final void onClick(final View v) {
		if (headupView.listener != null) {
			headupView.listener.onReadRequested();
			StatReporter.getInstance().addEvent("hu.hr", "hu");
		}
	}
}
