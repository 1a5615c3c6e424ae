/*
 * Delete-control handler for one type row. It asks the activity, reached through the adapter, to
 * show a delete confirmation for this sentence, and does nothing when the sentence is null.
 */
package com.skt.prod.tmessage.activities.favorite;

import android.view.View;

import com.skt.prod.tmessage.model.TypeDisplay;

final class SentenceDeleteClickListener implements View.OnClickListener {
	final SentenceAdapter adapter;
	final TypeDisplay sentence;

	SentenceDeleteClickListener(final SentenceAdapter adapter,
			final TypeDisplay sentence) {
		super();
		this.adapter = adapter;
		this.sentence = sentence;
	}

	@Override
	public final void onClick(final View v) {
		final TypeDisplay sentence = this.sentence;
		if (sentence != null) {
			TFavoriteMainActivity.showDeleteConfirmDialog(this.adapter.activity, sentence);
		}
	}
}
