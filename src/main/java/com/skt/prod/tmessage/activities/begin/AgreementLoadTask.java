package com.skt.prod.tmessage.activities.begin;

import com.skt.prod.tmessage.network.api.ApiResult;
import com.skt.prod.tmessage.bgupdate.BgUpdateRequest;

final class AgreementLoadTask extends BgUpdateRequest
{
  final AgreementStartRunnable runnable;

  AgreementLoadTask(AgreementStartRunnable runnable)
  {
    super(true);
    this.runnable = runnable;
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    handleResult((ApiResult)result);
  }

  @Override
  protected final void handleResult(ApiResult result)
  {
    super.handleResult(result);
    TAgreementActivity.finishLoading(this.runnable.activity);
  }
}
