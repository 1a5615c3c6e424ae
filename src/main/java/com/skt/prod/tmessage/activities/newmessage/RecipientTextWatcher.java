/*
 * Feeds the recipient field's text to the activity's contact search after each edit.
 */
package com.skt.prod.tmessage.activities.newmessage;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Searches the contacts for the text typed into the recipient field.
 */
final class RecipientTextWatcher implements TextWatcher {
	final NewMessageActivity activity;

	RecipientTextWatcher(NewMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// The text is trimmed, so a field holding only spaces searches for an empty string. A null
		// Editable passes null.
		this.activity.searchContacts(s == null ? null : s.toString().trim());
	}
}
