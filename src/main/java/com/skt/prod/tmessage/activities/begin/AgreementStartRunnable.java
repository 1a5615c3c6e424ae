/*
 * Starts a new AgreementLoadTask bound to this runnable when run, which lets the task reach the
 * activity through the runnable's activity field.
 */
package com.skt.prod.tmessage.activities.begin;

final class AgreementStartRunnable
  implements Runnable
{
  final TAgreementActivity activity;

  AgreementStartRunnable(TAgreementActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    new AgreementLoadTask(this).executeSerialOrParallel(false, null);
  }
}
