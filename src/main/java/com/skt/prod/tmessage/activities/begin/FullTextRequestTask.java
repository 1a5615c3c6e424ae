/*
 * DestroyUser request for the given user id. Both onPostExecute and handleResult pass the result
 * to the base handleResult and add no work of their own for the activity.
 */
package com.skt.prod.tmessage.activities.begin;

import com.skt.prod.tmessage.network.api.ApiResult;
import com.skt.prod.tmessage.network.api.request.membership.DestroyUser;

final class FullTextRequestTask extends DestroyUser
{
  final TAgreementFullTextActivity activity;

  FullTextRequestTask(TAgreementFullTextActivity activity, int userId)
  {
    super(userId);
    this.activity = activity;
  }

  @Override
  public final void onPostExecute(Object result)
  {
    super.handleResult((ApiResult)result);
  }

  @Override
  public final void handleResult(ApiResult result)
  {
    super.handleResult(result);
  }
}
