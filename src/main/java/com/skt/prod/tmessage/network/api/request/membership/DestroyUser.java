/*
 * Asks the server to delete the given user id, then wipes all local app state.
 */
package com.skt.prod.tmessage.network.api.request.membership;

import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.CacheCleaner;
import com.skt.prod.tmessage.database.columns.TMessageDatabaseHelper;
import com.skt.prod.tmessage.network.api.ApiResult;
import com.skt.prod.tmessage.network.api.ApiTask;
import com.skt.prod.tmessage.push.PushManager;
import com.skt.prod.tmessage.yorumplus.database.YorumPlusDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public class DestroyUser extends ApiTask {
	private static String TAG = "";
	private final int userId;

	public DestroyUser(final int userId) {
		super("TMESSAGE", "membership", "DestroyUser");
		this.userId = userId;
	}
	
	@Override
	public final JSONObject getRequestBody()	{
		JSONObject request = null;
		try {
			request = new JSONObject();
			request.put("USER_ID", userId);
		}
		catch (final JSONException e) {
			request = null;
		}
		return request;
	}
	
	@Override
	public final ApiResult postprocessResult(ApiResult result) {
		// The wipe runs before base post-processing whether or not the deletion succeeded. Local
		// data is gone even if the call failed.
		requestAuthKey();

		return super.postprocessResult(result);
	}
	
	@Override
	public final void onSuccess(final ApiResult result) {
	}
	
	@Override
	public final void onFailure(final ApiResult result) {
	}

	/**
	 * Sends no request. It resets preferences, clears push ids, empties caches and resets both
	 * databases, in that order.
	 */
	public static void requestAuthKey() {
		AppPreferences.getInstance().reset();
		PushManager.getInstance().clearIds();
		CacheCleaner.cleanAll();
		TMessageDatabaseHelper.resetDatabase();
		YorumPlusDatabase.reset();
	}
}
