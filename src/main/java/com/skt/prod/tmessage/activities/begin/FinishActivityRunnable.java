/*
 * Finishes the given full-text agreement activity when run, so that closing the screen can be
 * posted to a handler.
 */
package com.skt.prod.tmessage.activities.begin;

final class FinishActivityRunnable
  implements Runnable
{
  final TAgreementFullTextActivity activity;

  FinishActivityRunnable(TAgreementFullTextActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    this.activity.finish();
  }
}
