/*
 * Final step of termination. It hides the progress dialog, shows the terminate-service toast and
 * then calls finishAllAndExit on the activity reached through the parent runnable.
 */
package com.skt.prod.tmessage.activities.begin;

import android.widget.Toast;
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
    // The toast is shown before finishAllAndExit is called.
    AppToast.showToast(R.string.terminate_service, Toast.LENGTH_SHORT);
    parent.activity.finishAllAndExit();
  }
}
