package com.skt.prod.tmessage.activities.begin;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.AppToast;

final class TerminateToastRunnable
  implements Runnable
{
  final TerminateServiceRunnable parent;

  TerminateToastRunnable(TerminateServiceRunnable terminateServiceRunnable)
  {
    this.parent = terminateServiceRunnable;
  }

  @Override
  public final void run()
  {
    parent.activity.dismissProgressDialog();
    AppToast.showToast(R.string.terminate_service, 0);
    parent.activity.finishAllAndExit();
  }
}
