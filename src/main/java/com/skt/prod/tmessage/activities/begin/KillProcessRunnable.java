/*
 * Kills the app's own process when run, which ends every component running in that process at
 * once.
 */
package com.skt.prod.tmessage.activities.begin;

import android.os.Process;

final class KillProcessRunnable
  implements Runnable
{
  final TAgreementFullTextActivity activity;

  KillProcessRunnable(TAgreementFullTextActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    Process.killProcess(Process.myPid());
  }
}
