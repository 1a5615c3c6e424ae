/*
 * Clears the manager's dialog field on dismiss, which lets showClosingNotice create a new notice
 * later.
 */
package com.skt.prod.tmessage;

import android.content.DialogInterface;

final class ClosingDismissListener implements DialogInterface.OnDismissListener {
	final ClosingNoticeManager owner;

	ClosingDismissListener(ClosingNoticeManager owner) {
		this.owner = owner;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		this.owner.dialog = null;
	}
}
