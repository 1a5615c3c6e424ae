/*
 * Starts a background delete of the captured spam messages when the confirmation dialog's OK
 * button is clicked, building a new DeleteMessagesTask for each click.
 */
package com.skt.prod.tmessage.activities.spam;

import android.view.View;

import java.util.ArrayList;

final class DeleteClickListener implements View.OnClickListener {
	final ArrayList messages;
	final TSpamMessagesFragment fragment;
	DeleteClickListener(final TSpamMessagesFragment spamMessagesFragment,
			ArrayList messages) {
		fragment = spamMessagesFragment;
		this.messages = messages;	
	}

	@Override
	public final void onClick(View v) {
		new DeleteMessagesTask(fragment, messages).executeSerialOrParallel(false, null);
	}
}
