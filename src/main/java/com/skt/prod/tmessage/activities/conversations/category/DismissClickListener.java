/*
 * Closes the activity's detailDialog on click; that field starts null in the activity, so a dialog
 * must be assigned before this fires.
 */
package com.skt.prod.tmessage.activities.conversations.category;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {

	final TCardSummaryActivity activity;

	DismissClickListener(TCardSummaryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.detailDialog.dismiss();
	}
}
