/*
 * Turns vertical drags into scrolling of the contact view. onDown clears hasPendingUpdate;
 * onScroll sets it and scrolls by distanceY, ignoring distanceX. The click listener checks that
 * flag, so a tap that ends a drag is not treated as a click.
 */
package com.skt.prod.tmessage.activities.newmessage;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ContactTextGestureListener
  extends GestureDetector.SimpleOnGestureListener
{
  final NewMessageContactTextView view;
  
  ContactTextGestureListener(NewMessageContactTextView view)
  {
    this.view = view;
  }
  
  public final boolean onDown(MotionEvent e)
  {
    view.hasPendingUpdate = false;
    return super.onDown(e);
  }
  
  public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
  {
    view.hasPendingUpdate = true;
    NewMessageContactTextView.scrollByDelta(view, distanceY);
    // Returning true consumes the scroll event.
    return true;
  }
}
