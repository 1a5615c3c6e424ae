/*
 * Background update started by PushRegistrationCallback; both of its outcomes route back to the
 * agreement activity.
 */
package com.skt.prod.tmessage.activities.begin;

import com.skt.prod.tmessage.network.api.ApiResult;
import com.skt.prod.tmessage.bgupdate.BgUpdateRequest;

final class PushRegistrationTask extends BgUpdateRequest
{
  final PushRegistrationCallback callback;

  PushRegistrationTask(PushRegistrationCallback callback)
  {
    super(true);
    this.callback = callback;
  }

  @Override
  public final void onSuccess(ApiResult result)
  {
    // The agreement is completed before the base success handling runs.
    this.callback.activity.completeAgreement();
    super.onSuccess(result);
  }

  @Override
  public final void onFailure(ApiResult result)
  {
    super.onFailure(result);

    // The base failure handling runs first. Only result code 16003 leads to scheduleNextStep;
    // every other failure still completes the agreement.
    if (result.code == 16003)
    {
      this.callback.activity.scheduleNextStep();
    }
    else
      this.callback.activity.completeAgreement();
  }
}
