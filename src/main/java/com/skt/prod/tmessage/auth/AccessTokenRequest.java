/*
 * Requests an access token with the stored auth id and password, and saves the returned token and
 * its expiry time in AppPreferences. getRequestBody builds the credentials body from preferences.
 * postprocessResult reads a successful response and stores both values, then hands the result to
 * the base class. The success and failure callbacks do nothing, so callers see the effect only
 * through the saved preferences.
 */
package com.skt.prod.tmessage.auth;

import com.skt.prod.comm.lib.util.DateUtils2;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.network.api.ApiResult;
import com.skt.prod.tmessage.network.api.ApiTask;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 액세스 토큰 요청
 *
 */

public class AccessTokenRequest extends ApiTask {
    private static String TAG = "";

	public AccessTokenRequest() {
        super("AUTH", "authentication", "GetAccessToken", false);
	}

    // ====================================
	// Protected Method
    // ====================================

	@Override
	public final JSONObject getRequestBody() {
        // A stored id of -1 means no id was ever saved, and any negative id or blank password
        // yields no body at all, so the request carries no credentials.
        int authId = AppPreferences.getInstance().getInt("preference_auth_key_auth_id", -1);
        String authPassword = AppPreferences.getInstance().getAuthPassword();

        if (authId < 0 || TextValidator.isBlank(authPassword)) {
            return null;
        }

		JSONObject body = new JSONObject();

	    try {
	    	body.put("AUTH_ID", authId);
	    	body.put("AUTH_PASSWORD", authPassword);
		} catch (JSONException e) {
			// Returns null rather than a partly filled body when a put fails.
			return null;
		}

	    return body;
	}

	@Override
	public final ApiResult postprocessResult(ApiResult result) {
        // Both values are stored only after both keys are read, so a response missing either key
        // leaves the previous token and expiry unchanged.
        if (isSuccess(result) == true) {
            final JSONObject responseJson = result.body;

            try {
                final JSONObject bodyJson = responseJson.getJSONObject("BODY");

                // 액세스 토큰
                final String accessToken = bodyJson.getString("ACCESS_TOKEN");

                // 액세스 토큰 만료 시간
                final String accessTokenExpireYmdt = bodyJson.getString("ACCESS_TOKEN_EXPIRE_YMDT");
                // Zero marks an expiry that could not be parsed, because parseIsoDate returned
                // null.
                long accessTokenExpireYmdtMillis = 0;
                Date tempDate = DateUtils2.parseIsoDate(accessTokenExpireYmdt);
                if (tempDate != null) {
                    accessTokenExpireYmdtMillis = tempDate.getTime();
                }

                // 유효하지 않는 값은 30분 뒤로 설정
                if (accessTokenExpireYmdtMillis == 0) {
                    // The fallback is 1000 * 60 * 30 = 1,800,000 ms, so a token received at millis
                    // T is treated as expiring at T + 1,800,000.
                    accessTokenExpireYmdtMillis = DateUtils2.calendarMillis() + (1000 * 60 * 30);
                }

                AppPreferences.getInstance().set("preference_auth_key_access_token", accessToken);
                AppPreferences.getInstance().set("preference_auth_key_access_token_expire_ymdt", accessTokenExpireYmdtMillis);

            } catch (JSONException e) {
            }
        }

		// Runs whether or not the response was a success, so base-class handling is never skipped.
		return super.postprocessResult(result);
	}

    @Override
    public void onSuccess(ApiResult result) {

    }

    @Override
    public void onFailure(ApiResult result) {

    }
}
