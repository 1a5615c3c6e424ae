package com.skt.prod.tmessage.activities.newmessage;

import android.view.View;

/**
 * When the recipient field gets the focus the attachment grid closes; when it loses it, the typed
 * text is committed as a recipient.
 */
final class ComposeFocusListener implements View.OnFocusChangeListener {
	final NewMessageActivity activity;

	ComposeFocusListener(NewMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			this.activity.messageInputBox.hideAttachGrid();
		} else {
			this.activity.recipientsInput.commitPendingText();
		}
	}
}
