/*
 * Sets the scroll position from focus state: maxScroll with the flag true when expanded, 0 with
 * the flag false when collapsed.
 */
package com.skt.prod.tmessage.activities.newmessage;

final class ContactTextScrollRunnable
  implements Runnable
{
  final NewMessageContactTextView view;
  
  ContactTextScrollRunnable(NewMessageContactTextView view)
  {
    this.view = view;
  }
  
  public final void run()
  {
    if (view.expanded) {
      view.setScrollOffset(view.maxScroll, true);
    } else {
      view.setScrollOffset(0, false);
    }
  }
}
