package com.skt.prod.tmessage.activities.widget;

import android.app.Dialog;

/**
 * Receives the dialog whose confirm (or cancel) button or list item was chosen.
 */
public interface DialogConfirmListener {
	public void onClick(Dialog dialog);
}
