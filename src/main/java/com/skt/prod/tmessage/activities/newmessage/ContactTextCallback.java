/*
 * Declares a single no-argument action hook that implementers supply to be notified.
 */
package com.skt.prod.tmessage.activities.newmessage;

public abstract interface ContactTextCallback
{
  public abstract void onAction();
}
