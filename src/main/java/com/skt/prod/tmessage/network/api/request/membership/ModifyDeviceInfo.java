/*
 * Keeps the server's record of this device's push tokens and device details current. With the
 * token constructor, preprocessResult compares the given AOM and GCM tokens with the stored ones
 * and sets bit 1 or 2 for each that must be sent. If neither bit is needed, it sets code -1000 and
 * a null body and schedules a retry alarm instead. The flags constructor skips that check.
 * getRequestBody maps each bit to a field.
 */
package com.skt.prod.tmessage.network.api.request.membership;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.AppServices;
import com.skt.prod.tmessage.network.api.ApiResult;
import com.skt.prod.tmessage.network.api.ApiTask;
import com.skt.prod.tmessage.push.PushManager;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyDeviceInfo extends ApiTask {
	private static String TAG = "";
	private final boolean skipTokenCheck;
	private final AppPreferences preferences;
	private String aomToken;
	private String gcmToken;
	private int updateFlags;
	/**
	 * Static, so every instance shares it. It counts failures since the last success.
	 */
	private static int failureCount;
	
	public ModifyDeviceInfo(final String aomToken, final String gcmToken)
	{
		super("TMESSAGE", "membership", "ModifyDeviceInfo");
		this.skipTokenCheck = false;
		this.aomToken = aomToken;
		this.gcmToken = gcmToken;
		this.updateFlags = 0;
		this.preferences = AppPreferences.getInstance();
	}

	public ModifyDeviceInfo(final int updateFlags) {
		super("TMESSAGE", "membership", "ModifyDeviceInfo");
		this.skipTokenCheck = true;
		this.updateFlags = updateFlags;
		this.preferences = AppPreferences.getInstance();
	}

	@Override
	public final ApiResult preprocessResult(final ApiResult result) {
		if (skipTokenCheck)
			return super.preprocessResult(result);

		boolean scheduleUpdate = false;
		// A "-1" token is left out: it is set to null and never sets its bit. A token that differs
		// from the stored one is always sent. An unchanged token is resent once its timestamp is
		// over 68400000 ms (19 hours) old, except that an empty token only refreshes the
		// timestamp.
		if (!TextValidator.isEqual(aomToken, "-1")) {
			if (!TextValidator.isEqual(preferences.getAomToken(), aomToken)) {
				updateFlags |= 1;
				scheduleUpdate = true;
			}
			else if (System.currentTimeMillis() > preferences.getLong("preference_key_aom_token_update_time", 0L) + 68400000L) {
				if (TextValidator.isEmpty(aomToken)) {
					preferences.set("preference_key_aom_token_update_time", System.currentTimeMillis());
				}
				else {
					updateFlags |= 1;
					scheduleUpdate = true;
				}
			}
		}
		else {
			aomToken = null;
		}

		if (!TextValidator.isEqual(gcmToken, "-1")) {
			if (!TextValidator.isEqual(preferences.getGcmRegistrationId(), gcmToken)) {
				updateFlags |= 2;
				scheduleUpdate = true;
			}
			else if (System.currentTimeMillis() > preferences.getLong("preference_key_gcm_token_update_time", 0L) + 68400000L) {
				if (TextValidator.isEmpty(gcmToken)) {
					preferences.set("preference_key_gcm_token_update_time", System.currentTimeMillis());
				}
				else {
					updateFlags |= 2;
					scheduleUpdate = true;
				}
			}
		}
		else {
			gcmToken = null;
		}

		final AlarmManager alarmManager = AppServices.INSTANCE.getAlarmManager();
		// The seed is 0 to 999, so the alarm lands at one of at most 1000 offsets below
		// INTERVAL_HALF_DAY.
		long randomSeed = System.currentTimeMillis() % 1000;
		if (!scheduleUpdate) {
			// Nothing changed: skip the request and retry at a random time within half a day
			final Random random = new Random();
			random.setSeed(randomSeed);
			final long alarmTime = Math.abs(random.nextLong()) % AlarmManager.INTERVAL_HALF_DAY + System.currentTimeMillis();
			Intent alarmIntent = new Intent("com.skt.prod.tmessage.ALARM_UPDATE_PUSH_TOKEN");
			if (!TextValidator.isEmpty(this.aomToken))
				alarmIntent.putExtra("aom_token", this.aomToken);
			if (!TextValidator.isEmpty(this.gcmToken))
				alarmIntent.putExtra("gcm_token", this.gcmToken);

			// Alarms match on request code 3 and action, not extras, so this cancel replaces any
			// earlier retry alarm.
			alarmManager.cancel(PendingIntent.getBroadcast(TApplication.getInstance(), 3, alarmIntent, 0));
			PendingIntent updateIntent = PendingIntent.getBroadcast(TApplication.getInstance(), 3, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			if (AppUtils.isMarshmallowOrLater())
				alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime, updateIntent);
			else
				alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, updateIntent);
			result.code = -1000;
			result.body = null;
		}
		else {
			// When an update is pending, any scheduled retry is cancelled and the result passes
			// through unchanged.
			Intent alarmIntent = new Intent("com.skt.prod.tmessage.ALARM_UPDATE_PUSH_TOKEN");
			alarmManager.cancel(PendingIntent.getBroadcast(TApplication.getInstance(), 3, alarmIntent, 0));
		}

		return super.preprocessResult(result);
	}

	@Override
	public final JSONObject getRequestBody() {
		// Without a device id stored by MembershipRequest, the body is null.
		final int deviceId = AppPreferences.getInstance().getInt("preference_auth_key_device_id", -1);
		if (deviceId < 0)
			return null;

		JSONObject request = null;
		try {
			request = new JSONObject();
			request.put("DEVICE_ID", deviceId);
			// TYPE carries the whole mask. For example, 0x41 sends TYPE 65 plus AOM and
			// DEFAULT_APP_STATUS.
			request.put("TYPE", updateFlags);

			if ((updateFlags & 1) != 0)
				request.put("AOM", aomToken);
			if ((updateFlags & 2) != 0)
				request.put("GCM", gcmToken);
			if ((updateFlags & 0x8) != 0) {
				request.put("OS_VER", AppPreferences.getInstance().getOsVersion());
			}
			if ((updateFlags & 0x10) != 0) {
				final String phoneNumber = AppPreferences.getInstance().getPhoneNumber();
				request.put("MOBILE_PHONE_NUMBER", TextValidator.isEmpty(phoneNumber) ? "": phoneNumber);
			}
			if ((updateFlags & 0x20) != 0) {
				final String smsCenterNumber = AppPreferences.getInstance().getTelcoName();
				request.put("TELCO_NAME", TextValidator.isEmpty(smsCenterNumber) ? "": smsCenterNumber);
			}
			if ((updateFlags & 0x40) != 0) {
				if (AppUtils.isKitKatOrLater()) {
					if (DefaultSmsHelper.isDefaultApp())
						request.put("DEFAULT_APP_STATUS", "Y");
					else
						request.put("DEFAULT_APP_STATUS", "N");
				}
				else {
					request.put("DEFAULT_APP_STATUS", "U");
				}
			}
			if ((updateFlags & 0x80) != 0) {
				final String buildString = AppPreferences.getInstance().getBuildIncremental();
				request.put("BUILD_INCREMENTAL", TextValidator.isEmpty(buildString) ? "": buildString);
			}
		}
		catch (final JSONException ignored) {
			request = null;
		}
		return request;
	}

	@Override
	public void onSuccess(final ApiResult result) {
		failureCount = 0;
		if (!skipTokenCheck) {
			// Only the token constructor saves tokens, and a "-1" token is saved as null.
			preferences.set("preference_key_aom_token", aomToken);
			preferences.set("preference_key_gcm_registration_id", gcmToken);
		}
	}

	@Override
	public void onFailure(final ApiResult result) {
		if (result.code != -1012 && !AppServices.INSTANCE.getTelephonyManager().isNetworkRoaming()) {
			// Except on code -1012 or while roaming, the first three failures (counter 0, 1, 2)
			// refresh push registration. Later failures skip it until a success resets the
			// counter. Push ids are cleared on every failure.
			if (failureCount++ < 3) {
				PushManager.getInstance().refreshRegistration(true);
			}
		}
		PushManager.getInstance().clearIds();
	}

	@Override
	protected void onCancelled() {
	}
}
