/*
 * Handles local draft broadcasts for the conversation activity. A draft check from the source with
 * code 3 saves any typed text as a draft and then clears the input. A saved-draft notice restarts
 * the activity's load task.
 */
package com.skt.prod.tmessage.activities.messages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DraftMessageReceiver extends BroadcastReceiver {
	final TMessagesActivity activity;

	DraftMessageReceiver(TMessagesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action != null)
			if (("CHECK_DRAFT_MESSAGE".equals(action)) &&
					(intent.getIntExtra("from_where", 2) == 3)) {
				// An empty input is not saved, which keeps an existing draft from being
				// overwritten with nothing.
				if ((this.activity.composeView != null) && (!this.activity.composeView.isInputEmpty())) {
					this.activity.saveDraft();
					// The input is cleared only after saveDraft returns, so the saved text is not
					// lost.
					this.activity.composeView.setInputMessage("");
				}
			} else if (action.equals("SAVED_DRAFT_MESSAGE"))
				this.activity.startLoadTask();
	}
}
