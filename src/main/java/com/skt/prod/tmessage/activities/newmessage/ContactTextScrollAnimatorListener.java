/*
 * Applies each animation frame's value as the view's vertical scroll position, with horizontal
 * scroll fixed at 0. The animator must produce Integer values, or the cast fails.
 */
package com.skt.prod.tmessage.activities.newmessage;

import android.animation.ValueAnimator;

final class ContactTextScrollAnimatorListener
  implements ValueAnimator.AnimatorUpdateListener
{
  final NewMessageContactTextView view;
  
  ContactTextScrollAnimatorListener(NewMessageContactTextView view)
  {
    this.view = view;
  }
  
  public final void onAnimationUpdate(ValueAnimator animation)
  {
    view.scrollTo(0, ((Integer)animation.getAnimatedValue()).intValue());
  }
}
