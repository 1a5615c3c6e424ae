/*
 * Background task that deletes conversation items through MessageDeleter.deleteItems and reports
 * the count. onPreExecute shows progress, doInBackground deletes, and onPostExecute toasts, clears
 * notifications when something was removed, runs the callback through runOnUiThread and hides
 * progress.
 */
package com.skt.prod.tmessage.activities.actions;

import android.app.Activity;
import android.widget.Toast;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.business.notification.MessageNotificationManager;

import java.util.ArrayList;

final class DeleteTask extends ConfigurableTask {
	final Activity activity;
	final ArrayList messages;
	final boolean includeLocked;
	final int mode;
	final Runnable callback;

	 DeleteTask(Activity activity, ArrayList messages, boolean includeLocked, Runnable callback) {
		this.activity = activity;
		this.messages = messages;
		this.includeLocked = includeLocked;
		// mode is fixed at 0, so a positive count always shows the toast_locked_msg_delete text.
		this.mode = 0;
		this.callback = callback;
	}

	@Override
	protected final Object doInBackground(Object[] args) {
		return MessageDeleter.deleteItems(this.messages, this.includeLocked);
	}

	@Override
	protected final void onPostExecute(Object result) {
		// doInBackground returns the int from deleteItems boxed, so this cast holds; zero selects
		// the no-message toast.
		Integer deletedCount = (Integer) result;
		super.onPostExecute(deletedCount);
		if (deletedCount.intValue() > 0) {
			if (this.mode == 1) {
				AppToast.showToast(R.string.toast_all_msg_deleted,Toast.LENGTH_SHORT);
			} else {
				AppToast.showToast(R.string.toast_locked_msg_delete,Toast.LENGTH_SHORT);
			}
			MessageNotificationManager.getInstance().requestClearAll();
		} else {
			AppToast.showToast(R.string.toast_msg_no_msg_deleted,Toast.LENGTH_SHORT);
		}
		if (this.callback != null) {
			this.activity.runOnUiThread(this.callback);
		}
		MessageDeleter.hideProgress(this.activity);
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		MessageDeleter.showProgress(this.activity);
	}
}
