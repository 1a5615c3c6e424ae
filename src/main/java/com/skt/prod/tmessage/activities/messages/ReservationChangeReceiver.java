/*
 * Shows a toast for the outcome of a reserved message send, but only while the activity is not
 * paused. ChangeType 1 shows the failure text and 2 shows the success text. Any other value, a
 * missing extra, or a different action is ignored.
 */
package com.skt.prod.tmessage.activities.messages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.AppToast;

final class ReservationChangeReceiver extends BroadcastReceiver {
	final TMessagesActivity activity;

	ReservationChangeReceiver(TMessagesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			if ((action != null)
					&& (action.equals("OBSERVER_RESERVATION_MESSAGE_CHANGE"))
					&& (intent.hasExtra("ChangeType"))) {
				switch (intent.getIntExtra("ChangeType", -1)) {
					default:
						break;
					case 1:
						// The isPaused check keeps the toast from showing while the activity is
						// paused.
						if (!this.activity.isPaused) {
							AppToast.showToast(R.string.reserve_res_sended_fail, Toast.LENGTH_SHORT);
						}
						break;
					case 2:
						if (!this.activity.isPaused) {
							AppToast.showToast(R.string.reserve_res_sended_success, Toast.LENGTH_SHORT);
						}
						break;
				}
			}
		}
	}
}
