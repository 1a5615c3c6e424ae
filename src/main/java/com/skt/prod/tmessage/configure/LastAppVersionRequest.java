/*
 * Requests the latest app version and update code and stores them under the same preference keys
 * that CommonInfoRequest uses. The request body is empty. The parsing in postprocessResult is the
 * only effect, and the callbacks do nothing.
 */
package com.skt.prod.tmessage.configure;

import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.network.api.ApiResult;
import com.skt.prod.tmessage.network.api.ApiTask;

import org.json.JSONObject;

public class LastAppVersionRequest extends ApiTask {
    private static String TAG = "";

    // ====================================
	// Private Field
    // ====================================
    private final AppPreferences preferences;

    // ====================================
	// Public Method
    // ====================================

	public LastAppVersionRequest() {
        super("TMESSAGE", "configure", "GetLastAppVersion");
        // AppPreferences is captured once at construction and reused in postprocessResult.
        this.preferences = AppPreferences.getInstance();
	}

    // ====================================
	// Protected Method
    // ====================================

	@Override
	public final JSONObject getRequestBody() {
		return new JSONObject();
	}

	@Override
	public final ApiResult postprocessResult(final ApiResult result) {
    	if (isSuccess(result)) {
            try {
                // A missing BODY or APP_UPDATE object writes nothing. If UPDATE_CD alone is
                // missing, the new version is stored next to the old update code.
                final JSONObject appUpdate = result.body.getJSONObject("BODY").getJSONObject("APP_UPDATE");
                preferences.set("preference_app_latest_version", appUpdate.getString("LATEST_VERSION"));
                preferences.set("preference_app_update_code", appUpdate.getString("UPDATE_CD"));
            } catch (Exception ignore) {
            }
    	}

		return super.postprocessResult(result);
	}

	@Override
	public void onSuccess(final ApiResult result) {

	}

	@Override
	public final void onFailure(final ApiResult result) {

	}
}
