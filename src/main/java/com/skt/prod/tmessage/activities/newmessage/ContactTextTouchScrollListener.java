/*
 * Behaves the same as ContactTextGestureListener. onDown clears hasPendingUpdate, and onScroll
 * sets it and scrolls the view by distanceY. A tap that ends a drag therefore is not handled as a
 * click.
 */
package com.skt.prod.tmessage.activities.newmessage;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ContactTextTouchScrollListener
  extends GestureDetector.SimpleOnGestureListener
{
  final NewMessageContactTextView view;
  
  ContactTextTouchScrollListener(NewMessageContactTextView view)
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
    // Consumes the scroll; horizontal movement is ignored.
    return true;
  }
}
