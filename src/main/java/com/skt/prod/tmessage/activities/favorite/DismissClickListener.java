/*
 * Click handler that closes the activity's current dialog. The dialog field is read at click time,
 * not when the listener is created.
 */
package com.skt.prod.tmessage.activities.favorite;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	// refs
	final TFavoriteMainActivity activity;

	DismissClickListener(final TFavoriteMainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		this.activity.dialog.dismiss();

	}
}
