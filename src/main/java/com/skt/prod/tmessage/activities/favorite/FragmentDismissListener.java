/*
 * Dismiss callback for the fragment's type-choice dialog. It keeps a fragment reference but does
 * nothing when the dialog closes.
 */
package com.skt.prod.tmessage.activities.favorite;

import android.content.DialogInterface;

final class FragmentDismissListener implements DialogInterface.OnDismissListener {
	final TFavoriteMessagesFragment fragment;

	FragmentDismissListener(final TFavoriteMessagesFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void onDismiss(final DialogInterface dialog) {
	}
}
