/*
 * Settings row with a section header that records a statistics event and then opens
 * TSpamSettingActivity through the activity's openActivity.
 */
package com.skt.prod.tmessage.activities.settings;

import com.skt.prod.tmessage.activities.settings.rows.ActionSettingItem;
import com.skt.prod.tmessage.activities.settings.spam.TSpamSettingActivity;
import com.skt.prod.tmessage.business.stat.StatReporter;

final class SpamSettingItem extends ActionSettingItem {

  final TSettingsMainActivity activity;

  SpamSettingItem(final TSettingsMainActivity activity, final CharSequence header, final CharSequence title) {
    super(header, title, null);
    this.activity = activity;
  }

  @Override
  public final void onSelected() {
    // Logged before navigation so each tap counts even if the screen fails to start.
    StatReporter.getInstance().addEvent("sm.cf.be", "sm.cf.fc");
    activity.openActivity(TSpamSettingActivity.class);
  }

}
