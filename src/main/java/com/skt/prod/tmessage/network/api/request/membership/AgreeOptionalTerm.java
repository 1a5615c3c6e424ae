/*
 * Sends the user's advertisement-consent choice to the membership service as a term-agreement map.
 * Nothing is done with the response beyond ApiTask's default handling.
 */
package com.skt.prod.tmessage.network.api.request.membership;

import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.network.api.ApiResult;
import com.skt.prod.tmessage.network.api.ApiTask;

import org.json.JSONException;
import org.json.JSONObject;

public final class AgreeOptionalTerm extends ApiTask {
	private static String TAG = "";

	public AgreeOptionalTerm() {
		super("TMESSAGE", "membership", "AgreeOptionalTerm");
	}

	@Override
	public final JSONObject getRequestBody() {
		JSONObject request = null;
		try {
			JSONObject termMap = new JSONObject();
			// A missing preference defaults to false, so "N" is sent.
			String agreement = AppPreferences.getInstance().getBoolean("preference_key_use_yorum_event_info", false) ? "Y" : "N";
			termMap.put("ADVERTISEMENT_AGREEMENT_YN", agreement);

			request = new JSONObject();
			request.put("TERM_AGREEMENT_MAP", termMap);
		}
		catch (final JSONException e) {
			request = null;
		}
		return request;
	}

	@Override
	public final ApiResult postprocessResult(final ApiResult result) {
		return super.postprocessResult(result);
	}

	@Override
	public final void onSuccess(final ApiResult result) {

	}

	@Override
	public final void onFailure(final ApiResult result) {
	}
}
