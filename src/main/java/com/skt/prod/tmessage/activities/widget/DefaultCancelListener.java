package com.skt.prod.tmessage.activities.widget;

import android.app.Dialog;

/**
 * Cancel listener that only closes the dialog.
 */
final class DefaultCancelListener implements DialogConfirmListener {
	@Override
	public final void onClick(Dialog dialog) {
		dialog.dismiss();
	}
}
