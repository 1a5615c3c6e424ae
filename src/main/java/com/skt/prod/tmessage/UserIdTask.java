/*
 * A DestroyUser request for one user id. onPostExecute casts the result to ApiResult and hands it
 * straight to DestroyUser's handleResult, and handleResult here only delegates to the superclass.
 */
package com.skt.prod.tmessage;

import com.skt.prod.tmessage.network.api.ApiResult;
import com.skt.prod.tmessage.network.api.request.membership.DestroyUser;

final class UserIdTask extends DestroyUser {
	final ClosingNoticeClickListener owner;

	UserIdTask(ClosingNoticeClickListener owner, int userId) {
		super(userId);
		this.owner = owner;
	}

	@Override
	public final void onPostExecute(Object result) {
		super.handleResult((ApiResult) result);
	}

	@Override
	public final void handleResult(ApiResult result) {
		super.handleResult(result);
	}
}
