/*
 * Starts a new RestoreMessagesTask on the restore dialog's OK click. The listener keeps the same
 * list reference that the fragment passed in.
 */
package com.skt.prod.tmessage.activities.spam;

import android.view.View;

import java.util.ArrayList;

final class RestoreClickListener implements View.OnClickListener {
	final ArrayList messages;
	final TSpamMessagesFragment fragment;
	RestoreClickListener(TSpamMessagesFragment spamMessagesFragment,
			ArrayList messages) {
		fragment = spamMessagesFragment;
		this.messages = messages;
	}

	@Override
	public final void onClick(View v) {
		new RestoreMessagesTask(fragment, messages).executeSerialOrParallel(false, null);
	}
}
