/*
 * Background update request started by AgreementStartRunnable. When it finishes, the activity's
 * completeAgreement is called whatever the result.
 */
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
  public final void onPostExecute(Object result)
  {
    // Funnels the task's raw result through handleResult, so the completion step runs on this path
    // as well.
    handleResult((ApiResult)result);
  }

  @Override
  public final void handleResult(ApiResult result)
  {
    super.handleResult(result);
    // Runs after the base handling and does not depend on whether the request succeeded.
    this.runnable.activity.completeAgreement();
  }
}
