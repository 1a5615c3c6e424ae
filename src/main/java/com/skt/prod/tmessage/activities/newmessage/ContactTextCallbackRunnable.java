/*
 * Runnable that, when run, calls onAction on the view's contactListener if one is set, and does
 * nothing otherwise.
 */
package com.skt.prod.tmessage.activities.newmessage;

final class ContactTextCallbackRunnable
  implements Runnable
{
  final NewMessageContactTextView view;
  
  ContactTextCallbackRunnable(NewMessageContactTextView view)
  {
    this.view = view;
  }
  
  public final void run()
  {
    if (view.contactListener != null) {
      view.contactListener.onAction();
    }
  }
}
