/*
 * Handles editor actions. Only actionId 5 (EditorInfo.IME_ACTION_NEXT) calls commitPendingText,
 * and the event is consumed only when that call returns false; every other case returns false.
 */
package com.skt.prod.tmessage.activities.newmessage;

import android.view.KeyEvent;
import android.widget.TextView;

final class ContactTextEditorActionListener
  implements TextView.OnEditorActionListener
{
  final NewMessageContactTextView view;
  
  ContactTextEditorActionListener(NewMessageContactTextView view)
  {
    this.view = view;
  }
  
  public final boolean onEditorAction(TextView v, int actionId, KeyEvent event)
  {
    return (actionId == 5) && (!view.commitPendingText());
  }
}
