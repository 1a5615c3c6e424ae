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
  protected final void onSuccess(ApiResult result)
  {
    TAgreementActivity.finishLoading(this.callback.activity);
    super.onSuccess(result);
  }

  @Override
  protected final void onFailure(ApiResult result)
  {
    super.onFailure(result);

    if (result.code == 16003)
    {
      TAgreementActivity.showLoadError(this.callback.activity);
    }
    else
      TAgreementActivity.finishLoading(this.callback.activity);
  }
}
