/*
 * Turns a tap on the head-up view body into a message-selected callback and records a stat event;
 * with no listener set, nothing happens.
 */
package com.skt.prod.tmessage.activities.quickreplyaot;

import android.view.View;

import com.skt.prod.tmessage.business.stat.StatReporter;

final class HeadupClickListener implements View.OnClickListener
{
	final HeadupView headupView;

	HeadupClickListener(final HeadupView headupView) {
		this.headupView = headupView;
	}

	@Override
	public final void onClick(final View v) {
		if (headupView.listener != null) {
			// A view with no message passes -1, for which QuickReplyService.onMessageSelected
			// opens no dialog.
			final long messageId = headupView.message != null ? headupView.message.id : -1;
			headupView.listener.onMessageSelected(messageId);
			StatReporter.getInstance().addEvent("hc", "hu");
		}
	}
}
