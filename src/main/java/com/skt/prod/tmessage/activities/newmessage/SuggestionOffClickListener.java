package com.skt.prod.tmessage.activities.newmessage;

import android.view.View;

import com.skt.prod.tmessage.business.AppPreferences;

/**
 * Turns the suggested-contacts panel off and hides it.
 */
final class SuggestionOffClickListener implements View.OnClickListener {
	final NewMessageActivity activity;

	SuggestionOffClickListener(NewMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		AppPreferences.getInstance().setShowSuggestionContact(false);
		// mode 0 is MODE_NONE
		this.activity.setMode(0);
	}
}
