/*
 * Filters WAP push broadcasts to MMS content and hands them to PushService.handlePushIntent,
 * deciding per action whether to abort the broadcast so lower-priority receivers do not get it.
 * DELIVER is handled without aborting. RECEIVED and SPAM_RECEIVED are ignored on SDK 19 and above;
 * below that they are handled and aborted only when the disable-other-app-notification preference,
 * default true, is set.
 */
package com.skt.prod.oma.mms.transaction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.stat.StatReporter;

/**
 * Receives WAP push intents carrying MMS messages and passes them
 * to PushService.
 */
public class PushReceiver extends BroadcastReceiver {
	private static String logTag = "";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || intent.getAction() == null)
			return;

		String action = intent.getAction();
		StatReporter.getInstance().logDevMessage("mms", logTag,
				"action=" + action + " /contentType=" + intent.getType());
		// Read before branching because both RECEIVED branches decide whether to abort from it.
		boolean isNotificationDispose = AppPreferences.getInstance()
				.getBoolean("preference_key_is_disable_other_msg_app_noti",
						true);
		// A non-MMS type is only logged and still falls through to abortBroadcast.
		if (!"application/vnd.wap.mms-message".equals(intent.getType())) {
			StatReporter.getInstance().logDevMessage("mms", logTag,
					"ContentType.MMS_MESSAGE fail intent.getType()="
							+ intent.getType());
		} else if ("android.provider.Telephony.WAP_PUSH_DELIVER".equals(action)) {
			PushService.handlePushIntent(context, intent);
			return;
		} else if (action.equals("android.provider.Telephony.WAP_PUSH_RECEIVED")) {
			if (DeviceProfile.sdkVersion >= 19) {
				return;
			}
			PushService.handlePushIntent(context, intent);
			if (!isNotificationDispose) {
				return;
			}
		} else if (action.equals(
				"android.provider.Telephony.WAP_PUSH_SPAM_RECEIVED")) {
			if (DeviceProfile.sdkVersion >= 19) {
				return;
			}

			PushService.handlePushIntent(context, intent);
			if (!isNotificationDispose) {
				if (DeviceProfile.sdkVersion < 19) {
					return;
				}
			}
		} else {
			// Any other action returns without aborting.
			return;
		}
		abortBroadcast();
	}
}
