/*
 * Sends the push ids through ModifyDeviceInfo. After the parent handles success or failure, it
 * clears the owning PushManager's pendingTask so the next update starts without cancelling
 * anything.
 */
package com.skt.prod.tmessage.push;

import com.skt.prod.tmessage.network.api.ApiResult;
import com.skt.prod.tmessage.network.api.request.membership.ModifyDeviceInfo;

final class RegistrationTask extends ModifyDeviceInfo
{
	final PushManager owner;

	RegistrationTask(final PushManager owner, String pushId, String token)
	{
		super(pushId, token);

		this.owner = owner;
	}

	@Override
	public final void onSuccess(final ApiResult result)
	{
		super.onSuccess(result);

		owner.pendingTask = null;
	}
	
	@Override
	public final void onFailure(final ApiResult result)
	{
		super.onFailure(result);

		owner.pendingTask = null;
	}
	
}
