/*
 * OK handler of the release confirmation. It starts a ReleaseMessagesTask for the message list
 * that was captured when the dialog was built.
 */
package com.skt.prod.tmessage.activities.favorite;

import android.view.View;

import java.util.ArrayList;

final class ReleaseConfirmClickListener implements View.OnClickListener {
	final TFavoriteMessagesFragment fragment;
	final ArrayList sentences;

	ReleaseConfirmClickListener(
			final TFavoriteMessagesFragment fragment, final ArrayList sentences) {
		super();
		this.fragment = fragment;
		this.sentences = sentences;
	}

	@Override
	public final void onClick(final View v) {
		final ReleaseMessagesTask task = new ReleaseMessagesTask(this.fragment, this.sentences);
		// doInBackground ignores its arguments, so no parameters are passed.
		task.executeSerialOrParallel(false, (Object[]) null);
	}
}
