/*
 * The ResultCallback NewMessageActivity uses for share intents. It runs on the main thread once
 * ParseIntentTask has read the intent, and fills the new-message screen from what was read.
 */
package com.skt.prod.tmessage.activities.newmessage;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.mms.helper.Attachment;
import com.skt.prod.tmessage.activities.widget.TComposeMessageView;

import android.content.Intent;

import java.util.ArrayList;

/**
 * Applies a parsed share or sendto intent on the main thread: text into the compose box, then
 * recipients and attachments.
 */
final class AttachmentCallback implements ResultCallback {
	final NewMessageActivity activity;

	AttachmentCallback(NewMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(Intent intent, String text, ArrayList recipients, SuggestionResult result) {
		// The progress is closed before the finishing check, so it does not stay up on a closing
		// screen.
		this.activity.dismissProgress();
		if (this.activity.isFinishing()) {
			return;
		}
		TComposeMessageView composeView = this.activity.getComposeView();
		// Text is appended only when there is a compose view and non-empty text. Any text already
		// typed is kept.
		if (composeView != null && !TextValidator.isEmpty(text)) {
			composeView.appendText(text);
		}
		if (!TextValidator.isEmpty(recipients)) {
			this.activity.addRecipients(recipients);
		}
		if (result != null) {
			// suggestions holds Attachment objects. hasSuggestion is not checked here, so any
			// items that could not be read are silently left out.
			for (Object attachment : result.suggestions) {
				this.activity.addAttachment((Attachment) attachment);
			}
		}
		this.activity.focusInitialInput();
	}
}
