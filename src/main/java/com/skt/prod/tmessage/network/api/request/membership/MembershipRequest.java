/*
 * Base for membership sign-up calls. It sends phone number, operator name, model, OS version and
 * device id. postprocessResult first validates the reply, setting code -1014 and reporting the
 * body if a field is missing or negative. It then stores the user id, device id, auth id and
 * password in AppPreferences, but only if isSuccess still holds.
 */
package com.skt.prod.tmessage.network.api.request.membership;

import com.skt.prod.comm.lib.common.ProdCommEncryption;
import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.comm.lib.util.NetworkHelper;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.AppStateManager;
import com.skt.prod.tmessage.network.api.ApiResult;
import com.skt.prod.tmessage.network.api.ApiTask;
import com.skt.prod.tmessage.network.api.ApiUtils;
import com.skt.prod.tmessage.storage.ErrorReporter;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MembershipRequest extends ApiTask {
	private static String TAG = "";

	MembershipRequest(final String service, final String request, final String subRequest) {
		super(service, request, subRequest, false);
	}
	
	@Override
	public final JSONObject getRequestBody()	{
		final String phoneNumber = NetworkHelper.getPhoneNumber();
		// If the SIM reports an empty operator name, the network operator name is used instead.
		// The result is sent as TELCO_NAME.
		String smsCenterNumber = NetworkHelper.getSimOperatorName();
		if (TextValidator.isEmpty(smsCenterNumber))
			smsCenterNumber = NetworkHelper.getNetworkOperatorName();
		final String model = DeviceProfile.model;
		final String version = DeviceProfile.getInstance().apiVersion;
		final String imei = NetworkHelper.getDeviceId();

		JSONObject request = null;
		// A blank phone number or device id gives a null body. The operator name is not checked
		// here.
		if (!TextValidator.anyBlank(phoneNumber, imei)) {
			request = new JSONObject();
			try {
				request.put("VD_ID", ApiUtils.getDeviceId());
				request.put("MOBILE_PHONE_NUMBER", phoneNumber);
				request.put("TELCO_NAME", smsCenterNumber);
				request.put("DEVICE_NAME", model);
				request.put("OS_VER", version);
				request.put("IMEI", imei);
				request.put("AOM", "");
				request.put("GCM", "");
			}
			catch (final JSONException e) {
				request = null;
			}
		}
		return request;
	}
	
	/**
	 * Sends nothing. It reports whether phone number, operator name and device id are all
	 * non-blank, which is stricter than getRequestBody because the operator name is checked too.
	 */
	public static boolean requestAuthKey() {
		final String phoneNumber = NetworkHelper.getPhoneNumber();
		String smsCenterNumber = NetworkHelper.getSimOperatorName();
		if (TextValidator.isEmpty(smsCenterNumber))
			smsCenterNumber = NetworkHelper.getNetworkOperatorName();
		final String imei = NetworkHelper.getDeviceId();
		final boolean hasSubTask = !TextValidator.anyBlank(phoneNumber, smsCenterNumber, imei);
		return hasSubTask;
	}
	
	@Override
	public final ApiResult postprocessResult(ApiResult result) {
		if (isSuccess(result)) {
			final JSONObject content = result.body;
			boolean invalidResponse = false;
			try {
				int id = -1;
				String authPassword = null;
				int deviceId = 0;
				int authId = 0;

				// getJSONObject and the typed getters throw on a missing key, and the catch below
				// treats that as an invalid reply.
				final JSONObject bodyObj = content.getJSONObject("BODY");
				if (bodyObj != null) {
					id = bodyObj.getInt("USER_ID");
					authPassword = bodyObj.getString("AUTH_PASSWORD");
					deviceId = bodyObj.getInt("DEVICE_ID");
					authId = bodyObj.getInt("AUTH_ID");
				}

				// Negative ids or an empty password are rejected, but ids of 0 pass.
				if (id < 0 || TextValidator.isEmpty(authPassword) || deviceId < 0 || authId < 0) {
					invalidResponse = true;
				}
			}
			catch (final Exception e) {
				invalidResponse = true;
			}
			if (invalidResponse) {
				// isSuccess is checked again below after this overwrite.
				result.code = -1014;
				ErrorReporter.getInstance();
				final String errorString = result.body.toString();
				if (!TextValidator.isBlank(errorString))
					ErrorReporter.report(new Throwable(errorString));
			}
		}
		if (isSuccess(result)) {
			final JSONObject content = result.body;
			try {
				final JSONObject bodyObj = content.getJSONObject("BODY");

				final int userId = bodyObj.getInt("USER_ID");
				final String authPassword = bodyObj.getString("AUTH_PASSWORD");
				final int deviceId = bodyObj.getInt("DEVICE_ID");
				final int authId = bodyObj.getInt("AUTH_ID");
				
				AppPreferences.getInstance().set("preference_auth_key_user_id", userId);
				// Without a working encryption the password is stored with a marker prefix
				String encPassword = null;
				// An empty password is stored as null. If encrypt returns null, the same prefixed
				// form is used as when there is no encryption object.
				if (!TextValidator.isEmpty(authPassword)) {
					final TApplication app = TApplication.getInstance();
					final ProdCommEncryption encryption = app.getEncryption();
					if (encryption != null) {
						encPassword = encryption.encrypt(authPassword);
						if (encPassword == null)
							encPassword = "x3bfz:" + authPassword;
					}
					else {
						encPassword = "x3bfz:" + authPassword;
					}
				}
				AppPreferences.getInstance().set("preference_auth_key_auth_password", encPassword);
				AppPreferences.getInstance().set("preference_auth_key_device_id", deviceId);
				AppPreferences.getInstance().set("preference_auth_key_auth_id", authId);
			}
			catch (final JSONException e) {
			}
		}

		// The version check runs after every result, successful or not.
		AppStateManager.getInstance();
		AppStateManager.checkVersionChanges(64);

		return super.postprocessResult(result);
	}
	
	@Override
	public void onSuccess(final ApiResult result) {
	}
	
	@Override
	public void onFailure(final ApiResult result) {
	}
}
