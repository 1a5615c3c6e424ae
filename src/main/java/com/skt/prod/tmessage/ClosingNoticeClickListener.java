/*
 * Handles the close button of the closing notice. Before the cutoff it records that close was
 * pressed, so showClosingNotice skips the notice from then on. After the cutoff it cancels all
 * notifications and starts a DestroyUser request for the stored user id. It also runs
 * DestroyUser.requestAuthKey on a new thread and posts the activity finish to the application
 * handler.
 */
package com.skt.prod.tmessage;

import android.app.Activity;
import android.view.View;

import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.notification.MessageNotificationManager;

final class ClosingNoticeClickListener implements View.OnClickListener {
	final ClosingNoticeManager owner;
	final boolean beforeCutoff;
	final Activity activity;

	ClosingNoticeClickListener(ClosingNoticeManager owner, boolean beforeCutoff, Activity activity) {
		this.owner = owner;
		this.beforeCutoff = beforeCutoff;
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (this.beforeCutoff) {
			AppPreferences.getInstance().set("preference_key_close_button_clicked_on_closing_popup", true);

		} else {
			MessageNotificationManager.getInstance().cancelAll();

			// -1 is passed when no user id is stored.
			UserIdTask userIdReq = new UserIdTask(this, AppPreferences.getInstance().getInt("preference_auth_key_user_id", -1));
			userIdReq.executeSerialOrParallel(false, null);

			FetchRunnable fetch = new FetchRunnable(this);

			Thread th = new Thread(fetch);
			th.start();

			FinishActivityRunnable finish = new FinishActivityRunnable(this);
			TApplication.getInstance().getHandler().post(finish);
		}
	}
}
