/*
 * Clears the fragment's contactDetailDialog reference when that dialog is dismissed, so the
 * fragment no longer holds the closed dialog.
 */
package com.skt.prod.tmessage.activities.base;

import android.content.DialogInterface;

final class OptionsDismissListener implements DialogInterface.OnDismissListener {

	OptionsDismissListener(final TBaseMessagesFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
    public final void onDismiss(final DialogInterface dialog) {
		this.fragment.contactDetailDialog = null;
    }

	final TBaseMessagesFragment fragment;
}
