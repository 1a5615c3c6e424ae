/*
 * Turns a backspace press in the compose input box into deletion of the last attachment. This
 * happens only on key down, with the caret at position 0, no selected range, a listener set and at
 * least one attached child. onKey always returns false, so the input box still receives the key.
 */
package com.skt.prod.tmessage.activities.widget;

import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;

final class BackspaceKeyExListener implements OnKeyListener {

    final TComposeMessageViewEx view;

    BackspaceKeyExListener(TComposeMessageViewEx view) {
		this.view = view;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
		int selectionStart = view.inputBox.getSelectionStart();
		int selectionEnd = view.inputBox.getSelectionEnd();
		boolean hasSelection = selectionEnd - selectionStart > 0;

		// With three attached children, the listener is told to delete index 2.
		if (selectionStart == 0 && keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN
				&& keyEvent.getKeyCode() == KeyEvent.KEYCODE_DEL && !hasSelection
				&& view.composeViewEventListener != null && view.attachContainer.getChildCount() > 0) {
			// Backspace at the start of the input removes the last attached item
			view.composeViewEventListener.onItemDeleted(view.attachContainer.getChildCount() - 1);
		}
		return false;
	}

}
