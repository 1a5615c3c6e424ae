/*
 * Handler that calls TAgreementActivity.requestFollowUp when it receives message code 2, the code
 * AgreementRequestCallback posts after a successful request.
 */
package com.skt.prod.tmessage.activities.begin;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class AgreementHandler extends Handler
{
  /**
   * Holds the activity weakly, so a message still queued does not keep a finished activity alive.
   */
  private final WeakReference activityRef;

  public AgreementHandler(TAgreementActivity activity)
  {
    this.activityRef = new WeakReference(activity);
  }

  @Override
  public final void handleMessage(Message msg)
  {
    // Messages that arrive after the activity has been collected are dropped, and so is any code
    // other than 2.
    TAgreementActivity activity = (TAgreementActivity)this.activityRef.get();
    if (activity != null)
      switch (msg.what)
      {
      case 2:
        activity.requestFollowUp();
      }
  }
}
