/*
 * Click listener that calls openDefaultAppSettings() on the full-text agreement activity when its
 * confirm button is tapped.
 */
package com.skt.prod.tmessage.activities.begin;

import android.view.View;

final class FullTextConfirmClickListener
  implements View.OnClickListener
{
  final TAgreementFullTextActivity activity;

  FullTextConfirmClickListener(TAgreementFullTextActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    this.activity.openDefaultAppSettings();
  }
}
