package com.skt.prod.tmessage.activities.newmessage;

import com.skt.prod.tmessage.application.TApplication;

import android.content.Intent;

import java.util.ArrayList;

/**
 * Reads text, recipients and attachments of a share intent on a worker thread and hands them to
 * the callback on the main thread; then the next parse may start.
 */
final class ParseIntentTask implements Runnable {
	final Intent intent;
	final ResultCallback callback;

	ParseIntentTask(Intent intent, ResultCallback callback) {
		this.intent = intent;
		this.callback = callback;
	}

	@Override
	public final void run() {
		final String text = ShareIntentParser.extractSharedText(intent, intent.getBooleanExtra("TRANSFER_BY_YORUM", false));
		final ArrayList recipients = ShareIntentParser.extractRecipients(intent);
		final SuggestionResult result = ShareIntentParser.extractShareData(intent);
		TApplication.getInstance().getHandler().post(new Runnable() {
			@Override
			public void run() {
				ShareIntentParser.clearPendingTask();
				callback.onResult(intent, text, recipients, result);
			}
		});
	}
}
