/*
 * Handles a tap by marking the activity's check4 view as selected and then calling the activity's
 * proceed().
 */
package com.skt.prod.tmessage.activities.begin;

import android.view.View;

final class AgreementCheckListener
  implements View.OnClickListener
{
  final TAgreementActivity activity;

  AgreementCheckListener(TAgreementActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    this.activity.check4.setSelected(true);
    this.activity.proceed();
  }
}
