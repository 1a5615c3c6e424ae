package com.skt.prod.tmessage.activities.newmessage;

import android.view.KeyEvent;
import android.view.View;

/**
 * The recipient field sees Back before the keyboard does; releasing it acts as the screen's Back.
 */
final class RecipientKeyListener implements View.OnKeyListener {
	final NewMessageActivity activity;

	RecipientKeyListener(NewMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			this.activity.onBackPressed();
			return true;
		}
		return false;
	}
}
