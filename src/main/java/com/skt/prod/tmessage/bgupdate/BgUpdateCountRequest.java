/*
 * Reports one background image by id to the UpdateDownloadCnt API. The id given at construction is
 * the only field in the body. BgUpdateRequest sends this request when a default background has not
 * yet been downloaded. Results need no local handling.
 */
package com.skt.prod.tmessage.bgupdate;

import com.skt.prod.tmessage.network.api.ApiResult;
import com.skt.prod.tmessage.network.api.ApiTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 배경 이미지 다운로드 카운트 업데이트 API
 *
 */

public final class BgUpdateCountRequest extends ApiTask {
    private static String TAG = "";

    // ====================================
	// Private Field
    // ====================================

    private final int bgUpdateId;

    // ====================================
	// Public Method
    // ====================================

	public BgUpdateCountRequest(final int bgUpdateId) {
        super("TMESSAGE", "bgupdate", "UpdateDownloadCnt");
        // Sent as BGUPDATE_ID, with no range check, so zero or negative ids go out as given.
        this.bgUpdateId = bgUpdateId;
	}

    // ====================================
	// Protected Method
    // ====================================

	@Override
	public final JSONObject getRequestBody() {
		JSONObject requestBody = new JSONObject();

	    try {
		    requestBody.put("BGUPDATE_ID", bgUpdateId);
	    } catch (JSONException e) {
	    	// A failed put yields null instead of an empty body.
	    	requestBody = null;
        }

        return requestBody;
	}

	@Override
	public final ApiResult postprocessResult(final ApiResult result) {
		return super.postprocessResult(result);
	}

    @Override
    public final void onSuccess(ApiResult result) {

    }

    @Override
    public final void onFailure(ApiResult result) {

    }
}
