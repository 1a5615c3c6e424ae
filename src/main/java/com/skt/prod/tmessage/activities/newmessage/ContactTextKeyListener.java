/*
 * Makes a Delete key-down remove a recipient when the cursor sits at the very start of the input.
 * It calls the view's removeLastRecipient and consumes the event; other keys and key-up events
 * pass through unhandled.
 */
package com.skt.prod.tmessage.activities.newmessage;

import android.view.KeyEvent;
import android.view.View;

final class ContactTextKeyListener
  implements View.OnKeyListener
{
  final NewMessageContactTextView view;
  
  ContactTextKeyListener(NewMessageContactTextView view)
  {
    this.view = view;
  }
  
  public final boolean onKey(View v, int keyCode, KeyEvent event)
  {
    boolean handled = false;
    // Delete pressed with the cursor at the very start of the input
    if ((keyCode == KeyEvent.KEYCODE_DEL) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
      // Both selection ends must be 0. A selection that starts at 0 but extends to the right falls
      // through, so the editor deletes that text normally.
      if ((view.editor.getSelectionStart() == 0) && (view.editor.getSelectionEnd() == 0))
      {
        NewMessageContactTextView.removeLastRecipient(view);
        handled = true;
      }
    }
    // Returning false lets the editor process the key as usual.
    return handled;
  }
}
