/*
 * Fetches the content of a notification push by its id and passes its type and message to
 * PushMessageHandler. The id given at construction is the only body field. The handler is invoked
 * from postprocessResult, before the base class processes the result. The callbacks are empty.
 */
package com.skt.prod.tmessage.configure;

import com.skt.prod.tmessage.business.PushMessageHandler;
import com.skt.prod.tmessage.network.api.ApiResult;
import com.skt.prod.tmessage.network.api.ApiTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 푸시 알림 정보 요청
 *
 */
public final class CommonNotificationsRequest extends ApiTask {
    private static String TAG = "";

    // ====================================
	// Private Field
    // ====================================
    private final long pushId;

    // ====================================
	// Public Method
    // ====================================

	public CommonNotificationsRequest(final long pushId) {
        super("TMESSAGE", "configure", "GetCommonNotifications");
        this.pushId = pushId;
	}

    // ====================================
	// Protected Method
    // ====================================

	@Override
	public final JSONObject getRequestBody() {
        // Ids of zero or below produce no body, so no push id is sent.
        if (pushId <= 0) return null;

        JSONObject requestBody = new JSONObject();

	    try {
		    requestBody.put("PUSH_ID", pushId);
		} catch (JSONException e) {
	    	requestBody = null;
        }

        return requestBody;
	}

	@Override
	public final ApiResult postprocessResult(final ApiResult result) {
    	if (isSuccess(result)) {
            final JSONObject jsonBody = result.body;

            try {
                final JSONObject body = jsonBody.getJSONObject("BODY");

                // If TYPE or PUSH_MSG is missing or mistyped, the JSONException skips the handler
                // entirely, so no partial push is delivered.
                final long type = body.getLong("TYPE");
                final String message = body.getString("PUSH_MSG");

                PushMessageHandler.getInstance().handleTypedPush(type, message);
            } catch (JSONException ignore) {
            }
    	}

		// Runs whether or not the push was handled.
		return super.postprocessResult(result);
	}

	@Override
	public final void onSuccess(final ApiResult result) {

	}

	@Override
	public final void onFailure(final ApiResult result) {

	}
}
