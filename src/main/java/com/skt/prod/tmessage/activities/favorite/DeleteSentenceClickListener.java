/*
 * Click handler that deletes what TransactionManager stores under one type id. It then has the
 * activity refresh its list so the removed type disappears.
 */
package com.skt.prod.tmessage.activities.favorite;

import android.view.View;

import com.skt.prod.tmessage.business.TransactionManager;
import com.skt.prod.tmessage.model.TypeDisplay;

final class DeleteSentenceClickListener implements View.OnClickListener {
	// refs
	final TFavoriteMainActivity activity;
	final TypeDisplay sentence;

	DeleteSentenceClickListener(final TFavoriteMainActivity activity,
			final TypeDisplay sentence) {
		super();
		this.activity = activity;
		this.sentence = sentence;
	}

	@Override
	public final void onClick(final View v) {
		TransactionManager.getInstance().deleteTransaction(this.sentence.type);
		this.activity.refreshList();

	}
}
