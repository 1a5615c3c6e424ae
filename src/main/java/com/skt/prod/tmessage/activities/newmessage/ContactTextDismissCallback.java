/*
 * Declares a single no-argument dismissal hook that implementers supply to be notified.
 */
package com.skt.prod.tmessage.activities.newmessage;

public abstract interface ContactTextDismissCallback
{
  public abstract void onDismiss();
}
