/*
 * Confirm-button listener for the item-delete dialog without a checkbox: includeLocked is fixed
 * when MessageDeleter.confirmDeleteItems builds it, and a click starts the item delete task with
 * that value and dismisses the dialog.
 */
package com.skt.prod.tmessage.activities.actions;

import android.app.Activity;
import android.view.View;

import com.skt.prod.tmessage.activities.widget.BaseDialog;

import java.util.ArrayList;

final class DeleteConfirmClickListener implements View.OnClickListener {
	final Activity activity;
	final ArrayList messages;
	final boolean includeLocked;
	final Runnable callback;
	final BaseDialog dialog;

	 DeleteConfirmClickListener(Activity activity, ArrayList messages, boolean includeLocked, Runnable callback, BaseDialog dialog) {
		this.activity = activity;
		this.messages = messages;
		this.includeLocked = includeLocked;
		this.callback = callback;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		MessageDeleter.startItemDeleteTask(this.activity, this.messages, this.includeLocked, this.callback);
		this.dialog.dismiss();
	}
}
