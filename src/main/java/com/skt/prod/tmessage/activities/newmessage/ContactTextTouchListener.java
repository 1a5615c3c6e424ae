/*
 * Gives an external touch listener the first chance to handle each event. If that listener
 * consumes the event, true is returned. Otherwise focusInput runs, for every event type including
 * moves, and false lets the event continue.
 */
package com.skt.prod.tmessage.activities.newmessage;

import android.view.MotionEvent;
import android.view.View;

final class ContactTextTouchListener
  implements View.OnTouchListener
{
  final NewMessageContactTextView view;
  
  ContactTextTouchListener(NewMessageContactTextView view)
  {
    this.view = view;
  }
  
  public final boolean onTouch(View v, MotionEvent event)
  {
    boolean result = false;
    if ((view.touchListener != null) && (view.touchListener.onTouch(v, event))) {
      result = true;
    } else {
      view.focusInput();
    }
    return result;
  }
}
