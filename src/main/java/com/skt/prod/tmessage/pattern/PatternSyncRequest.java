/*
 * Asks the pattern API for tag pattern changes since the stored last update time. It hands a
 * successful response body to SyncManager.handleSyncResponse. Then it records the attempt time in
 * AppPreferences whatever the outcome. The callbacks are empty.
 */
package com.skt.prod.tmessage.pattern;

import com.skt.prod.comm.lib.util.DateUtils2;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.SyncManager;
import com.skt.prod.tmessage.network.api.ApiResult;
import com.skt.prod.tmessage.network.api.ApiTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 태그 패턴 동기화 요청
 *
 */

public class PatternSyncRequest extends ApiTask {
    private static String TAG = "";

    // ====================================
	// Public Method
    // ====================================

	public PatternSyncRequest() {
        super("web.yorum.api", "pattern", "SyncPatternInfo");
	}

    // ====================================
	// Protected Method
    // ====================================

	@Override
	public final JSONObject getRequestBody() {
        JSONObject requestBody = new JSONObject();

	    try {
            // Whatever getSyncPatternLastUpdateYmdt returns is sent unchanged as the sync
            // baseline, and STAGED_DATA_YN is always "N".
            requestBody.put("LAST_UPDATE_YMDT", AppPreferences.getInstance().getSyncPatternLastUpdateYmdt());
            requestBody.put("STAGED_DATA_YN", "N");
		} catch (JSONException e) {
	    	requestBody = null;
        }

        return requestBody;
	}

	@Override
	public final ApiResult postprocessResult(final ApiResult result) {
    	if (isSuccess(result)) {
            // All parsing of the pattern data is left to SyncManager. This class does not read the
            // response itself.
            SyncManager.getInstance().handleSyncResponse(result.body);
        }

        // 성공 여부와 관계없이 동기화 시도 시간을 저장한다.
        final long currentSystemTime = DateUtils2.calendarMillis();
        // Uses DateUtils2.calendarMillis for the stored time, not System.currentTimeMillis.
        AppPreferences.getInstance().setSyncPatternLastUpdateTime(currentSystemTime);

        return super.postprocessResult(result);
	}

    @Override
    public void onSuccess(ApiResult result) {

    }

    @Override
    public final void onFailure(ApiResult result) {

    }
}
