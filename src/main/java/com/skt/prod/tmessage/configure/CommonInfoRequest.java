/*
 * Builds the common-info request from stored notice and help click times and the device model. It
 * applies the response to AppPreferences: next update time, clock offset from the server, notice
 * and help change flags, and app version data. getRequestBody seeds missing last-update timestamps
 * and clamps future click times before sending. postprocessResult then writes preferences in a
 * fixed order, and any exception stops the remaining writes. The callbacks do nothing.
 */
package com.skt.prod.tmessage.configure;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.comm.lib.util.DateUtils2;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.network.api.ApiResult;
import com.skt.prod.tmessage.network.api.ApiTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 공통 정보 요청 API
 *
 */

public class CommonInfoRequest extends ApiTask {
    private static String TAG = "";

    // ====================================
	// Public Method
    // ====================================

	public CommonInfoRequest() {
        super("TMESSAGE", "configure", "GetCommonInfo");
	}

    // ====================================
	// Protected Method
    // ====================================

	@Override
	public final JSONObject getRequestBody() {
        // An empty stored timestamp is replaced by the ISO form of millis 1, and the update-needed
        // flag is cleared, so later reads always find a value.
        if (TextValidator.isEmpty(AppPreferences.getInstance().getNoticeLastUpdateYmdt()) == true) {
            AppPreferences.getInstance().set("preference_notice_last_update_ymdt", DateUtils2.formatIsoMillis(1, false));
            AppPreferences.getInstance().setNoticeUpdateNeeded(false);
        }
        if (TextValidator.isEmpty(AppPreferences.getInstance().getHelpLastUpdateYmdt()) == true) {
            AppPreferences.getInstance().set("preference_help_last_update_ymdt", DateUtils2.formatIsoMillis(1, false));
            AppPreferences.getInstance().setHelpUpdateNeeded(false);
        }

        JSONObject requestBody = new JSONObject();

	    try {
		    JSONObject noticeJson = new JSONObject();

            // 클릭 기록이 없으면 1(1970년)을 기본값으로 한다
            long lastClickedAt = AppPreferences.getInstance().getLong("preference_notice_last_clicked_at", 0);
            // A stored click time later than the device clock, for example after the clock was
            // moved back, is clamped to now and written back.
            if (lastClickedAt > System.currentTimeMillis()) {
                lastClickedAt = System.currentTimeMillis();
                AppPreferences.getInstance().setNoticeLastClickedAt(lastClickedAt);
            }

            // 0 means never clicked and is sent as millis 1, not 0.
            noticeJson.put("LAST_UPDATE_YMDT", DateUtils2.formatIsoMillis(((lastClickedAt == 0) ? 1 : lastClickedAt), false));
            requestBody.put("NOTICE", noticeJson);

            JSONObject helpJson = new JSONObject();
		    lastClickedAt = AppPreferences.getInstance().getLong("preference_help_last_clicked_at", 0);
            if (lastClickedAt > System.currentTimeMillis()) {
                lastClickedAt = System.currentTimeMillis();
                AppPreferences.getInstance().setHelpLastClickedAt(lastClickedAt);
            }
            helpJson.put("LAST_UPDATE_YMDT", DateUtils2.formatIsoMillis(((lastClickedAt == 0) ? 1 : lastClickedAt), false));
            requestBody.put("HELP", helpJson);

		    JSONObject appJson = new JSONObject();
		    appJson.put("DEVICE_NAME", DeviceProfile.model);
		    requestBody.put("APP_UPDATE", appJson);

		    JSONObject syncParamJson = new JSONObject();
		    // Category sync is always requested from scratch: revision -1 with an empty last sync
		    // time.
		    syncParamJson.put("CURRENT_REVISION", -1);
		    syncParamJson.put("LAST_SYNC_YMDT", "");
		    requestBody.put("SYNC_CATEGORY", syncParamJson);

            // 클라이언트의 현재 시간
            requestBody.put("CURRENT_CLIENT_YMDT", DateUtils2.formatIsoMillis(System.currentTimeMillis(), false));
		} catch (JSONException e) {
	    	// Any failed put discards the whole body.
	    	requestBody = null;
        }

        return requestBody;
	}

	@Override
	public final ApiResult postprocessResult(final ApiResult result) {
    	if (isSuccess(result)) {
            final JSONObject jsonBody = result.body;

            try {
                final AppPreferences preferences = AppPreferences.getInstance();

                final JSONObject responseBody = jsonBody.getJSONObject("BODY");

                // 다음 업데이트 시간을 저장한다
                preferences.set("preference_common_info_next_update_ymdt", responseBody.getString("NEXT_GET_COMMON_INFO_YMDT"));

                // 서버와의 시간 차이를 저장한다 (5분 미만이면 0)
                String serverTime = "";
                if (responseBody.has("SERVER_CURRENT_YMDT")) {
                    serverTime = responseBody.getString("SERVER_CURRENT_YMDT");
                    // If the server time cannot be parsed, getTime throws, and the broad catch
                    // skips every write below.
                    final long serverTimeMillis = DateUtils2.parseIsoDate(serverTime).getTime();
                    // Positive means the device clock is ahead. For example, a client at 10:00:00
                    // and a server at 09:57:00 give 180000 ms, under 300000, so 0 is stored. A
                    // server at 09:50:00 gives 600000, which is stored as is.
                    long serverGap = System.currentTimeMillis() - serverTimeMillis;
                    preferences.set("preference_key_server_time_gap", (Math.abs(serverGap) < 300000L) ? 0L : serverGap);
                } else {
                    preferences.set("preference_key_server_time_gap", 0L);
                }

                // 공지사항 정보를 업데이트 한다.
                final JSONObject notice = responseBody.getJSONObject("NOTICE");
                // "Y" marks an update and records the server time as the last update, when one was
                // sent. "N" clears the flag. Any other value leaves the flag as it was.
                if ("Y".equals(notice.getString("NOTICE_CHANGE_YN"))) {
                    preferences.setNoticeUpdateNeeded(true);
                    if (TextValidator.isEmpty(serverTime) == false) {
                        AppPreferences.getInstance().set("preference_notice_last_update_ymdt", serverTime);
                    }
                } else if ("N".equals(notice.getString("NOTICE_CHANGE_YN"))) {
                    preferences.setNoticeUpdateNeeded(false);
                }

                // 도움말 정보를 업데이트 한다.
                final JSONObject help = responseBody.getJSONObject("HELP");
                if ("Y".equals(help.getString("HELP_CHANGE_YN"))) {
                    preferences.setHelpUpdateNeeded(true);
                    if (TextValidator.isEmpty(serverTime) == false) {
                        AppPreferences.getInstance().set("preference_help_last_update_ymdt", serverTime);
                    }
                } else if ("N".equals(help.getString("HELP_CHANGE_YN"))) {
                    preferences.setHelpUpdateNeeded(false);
                }

                // app업데이트 정보를 업데이트 한다.
                final JSONObject appUpdate = responseBody.getJSONObject("APP_UPDATE");
                // Same keys that LastAppVersionRequest writes, so whichever request finishes later
                // wins.
                preferences.set("preference_app_latest_version", appUpdate.getString("LATEST_VERSION"));
                preferences.set("preference_app_update_code", appUpdate.getString("UPDATE_CD"));

                // 동기화 성공 시간을 저장한다.
                preferences.set("preference_common_info_success_time", System.currentTimeMillis());

                // Reached only when every earlier read succeeded, so a partial response leaves the
                // success time and this reset unwritten.
                AppPreferences.getInstance().set("preference_key_last_manually_server_sync_dt", 0L);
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
