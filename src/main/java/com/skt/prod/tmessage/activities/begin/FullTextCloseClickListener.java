/*
 * Click listener that starts the withdrawal flow by calling withdraw() on the full-text agreement
 * activity.
 */
package com.skt.prod.tmessage.activities.begin;

import android.view.View;

final class FullTextCloseClickListener
  implements View.OnClickListener
{
  final TAgreementFullTextActivity activity;

  FullTextCloseClickListener(TAgreementFullTextActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    this.activity.withdraw();
  }
}
