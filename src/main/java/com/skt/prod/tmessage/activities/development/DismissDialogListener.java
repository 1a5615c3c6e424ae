/*
 * Confirm callback for dialogs on the notification test screen; all it does is close the dialog it
 * is handed, and no setting or activity state changes.
 */
package com.skt.prod.tmessage.activities.development;

import android.app.Dialog;

import com.skt.prod.tmessage.activities.widget.DialogConfirmListener;

final class DismissDialogListener implements DialogConfirmListener {
	/**
	 * Stored at construction but not read by onClick, which acts only on the dialog passed in.
	 */
	final TDevNotificationSettingTestActivity activity;
	
	DismissDialogListener(TDevNotificationSettingTestActivity _activity1) {
		activity = _activity1;
	}
	
	/* (non-Javadoc)
	 * @see com.skt.prod.tmessage.activities.widget.DialogConfirmListener#onClick(android.app.Dialog)
	 */
	@Override
	public final void onClick(Dialog dialog) {
		dialog.dismiss();
	}
}
