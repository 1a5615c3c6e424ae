/*
 * Chooses which dialog to show when the agree button on the full-text screen is tapped.
 */
package com.skt.prod.tmessage.activities.begin;

import android.view.View;

import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.attachment.AppUtils;

final class FullTextAgreeClickListener
  implements View.OnClickListener
{
  final TAgreementFullTextActivity activity;

  FullTextAgreeClickListener(TAgreementFullTextActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    // Only on KitKat or later, while this app is the default SMS app, is the default-app setting
    // dialog shown. In every other case the withdraw dialog is shown.
    if ((AppUtils.isKitKatOrLater()) && (DefaultSmsHelper.isDefaultApp()))
      this.activity.showDefaultAppSettingDialog();
    else
      this.activity.showWithdrawDialog();
  }
}
