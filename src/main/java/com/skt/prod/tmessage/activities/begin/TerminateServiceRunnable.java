/*
 * Calls DestroyUser.requestAuthKey when run and then posts a TerminateToastRunnable on the
 * application handler. That runnable runs later on the handler's thread and carries this
 * runnable's activity with it.
 */
package com.skt.prod.tmessage.activities.begin;

import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.network.api.request.membership.DestroyUser;

final class TerminateServiceRunnable
  implements Runnable
{
  final TAgreementFullTextActivity activity;

  TerminateServiceRunnable(TAgreementFullTextActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    DestroyUser.requestAuthKey();
    TApplication.getInstance().getHandler().post(new TerminateToastRunnable(this));
  }
}
