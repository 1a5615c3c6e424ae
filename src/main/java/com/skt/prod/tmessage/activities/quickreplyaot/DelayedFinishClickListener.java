package com.skt.prod.tmessage.activities.quickreplyaot;

import android.view.View;

import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.MessageStateManager;
import com.skt.prod.tmessage.model.ChatMessage;

/**
 * Marks the message read right away but finishes the activity only after the delay returned by
 * getFinishDelay. The finish runs as a FinishRunnable on the application handler.
 */
final class DelayedFinishClickListener implements View.OnClickListener {
	
    final LockViewActivity activity;
    final ChatMessage message;

	DelayedFinishClickListener(LockViewActivity _activity, ChatMessage message) {
		this.activity = _activity;
		this.message = message;
	}

	@Override
	public final void onClick(View v) {
		MessageStateManager.markAsReadAsync(message);
		
        TApplication.getInstance().getHandler()
	        .postDelayed(new FinishRunnable(this),
	                     LockViewActivity.getFinishDelay(activity));
	}
}
