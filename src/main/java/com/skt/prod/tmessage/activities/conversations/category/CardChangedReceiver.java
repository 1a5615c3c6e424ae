package com.skt.prod.tmessage.activities.conversations.category;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.skt.prod.tmessage.application.TApplication;

/**
 * Reloads the card summary on "CONVERSATION_CHANGED"; the reload is posted, so it reads the month
 * shown when it runs.
 */
final class CardChangedReceiver extends BroadcastReceiver {
	final TCardSummaryActivity activity;

	CardChangedReceiver(TCardSummaryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		TApplication.getInstance().getHandler().post(new ReloadRunnable(this));
	}
}
