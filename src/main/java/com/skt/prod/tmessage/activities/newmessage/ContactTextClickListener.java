/*
 * Click handler for the contact text view. It acts only while hasPendingUpdate is false, which the
 * gesture listeners set on scroll, so a tap that ends a drag is ignored. An expanded view removes
 * the clicked bubble; a collapsed one focuses the input.
 */
package com.skt.prod.tmessage.activities.newmessage;

import android.view.View;

final class ContactTextClickListener
  implements View.OnClickListener
{
  final NewMessageContactTextView view;
  
  ContactTextClickListener(NewMessageContactTextView view)
  {
    this.view = view;
  }
  
  public final void onClick(View v)
  {
    if (!view.hasPendingUpdate) {
      if (view.expanded) {
        NewMessageContactTextView.removeBubble(view, v);
      } else {
        view.focusInput();
      }
    }
  }
}
