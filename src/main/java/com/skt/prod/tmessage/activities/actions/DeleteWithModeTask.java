/*
 * Background task that deletes chat messages through MessageDeleter.deleteMessages and reports the
 * outcome; it is the task started by startDeleteTask, used by both thread-delete listeners.
 * Progress is shown before the work and hidden after the callback has been handed to
 * runOnUiThread.
 */
package com.skt.prod.tmessage.activities.actions;

import android.app.Activity;
import android.widget.Toast;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.business.notification.MessageNotificationManager;

import java.util.ArrayList;

final class DeleteWithModeTask extends ConfigurableTask {
	final  Activity activity;
	final  ArrayList messages;
	final  boolean includeLocked;
	final  int mode;
	final  Runnable callback;

	 DeleteWithModeTask(Activity activity, ArrayList messages, boolean includeLocked, int mode, Runnable callback) {
		this.activity = activity;
		this.messages = messages;
		this.includeLocked = includeLocked;
		this.mode = mode;
		this.callback = callback;
	}

	@Override
	protected final Object doInBackground(Object[] args) {
		return MessageDeleter.deleteMessages(this.messages, this.includeLocked);
	}

	@Override
	protected final void onPostExecute(Object result) {
		Integer deletedCount = (Integer) result;
		super.onPostExecute(deletedCount);
		if (deletedCount.intValue() > 0) {
			// Mode 1 shows the all-deleted toast, any other mode the locked-delete toast; both
			// only when at least one message was removed.
			if (this.mode == 1) {
				AppToast.showToast(R.string.toast_all_msg_deleted,Toast.LENGTH_SHORT);
			} else {
				AppToast.showToast(R.string.toast_locked_msg_delete,Toast.LENGTH_SHORT);
			}
			// Notifications are cleared only after a positive count; a count of 0 leaves them and
			// shows the no-message toast.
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
