/*
 * Ties the view's expanded state to input focus. Each focus change records the new state and
 * refreshes the hint, then forwards to any external focus listener. It then selects or deselects
 * the bubbles, redraws, and schedules a scroll update.
 */
package com.skt.prod.tmessage.activities.newmessage;

import android.view.View;

final class ContactTextFocusListener
  implements View.OnFocusChangeListener
{
  final NewMessageContactTextView view;
  
  ContactTextFocusListener(NewMessageContactTextView view)
  {
    this.view = view;
  }
  
  public final void onFocusChange(View v, boolean hasFocus)
  {
    // Set before anything else runs, because the click listener and the scroll runnable read
    // expanded to choose their behaviour.
    view.expanded = hasFocus;
    view.updateHint();
    if (view.focusChangeListener != null) {
      view.focusChangeListener.onFocusChange(v, hasFocus);
    }
    if (hasFocus) {
      view.setBubblesSelected(true);
    } else {
      view.setBubblesSelected(false);
    }
    view.invalidate();
    view.scheduleScrollUpdate();
  }
}
