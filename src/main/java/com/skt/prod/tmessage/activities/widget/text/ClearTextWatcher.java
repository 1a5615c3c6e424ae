/*
 * Passes the field's whole text to a TextChangeListener once each edit has been applied; the
 * before and during hooks do nothing.
 */
package com.skt.prod.tmessage.activities.widget.text;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Hands the field's text to a TextChangeListener after every change.
 */
public final class ClearTextWatcher implements TextWatcher {
	final EditText editText;
	final TextChangeListener listener;

	public ClearTextWatcher(EditText editText, TextChangeListener listener) {
		this.editText = editText;
		this.listener = listener;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		if (listener != null) {
			// The text is read from editText, not from s, so the listener gets a String of the
			// field's current content; with no listener, edits are ignored.
			listener.onTextChanged(editText.getText().toString());
		}
	}
}
