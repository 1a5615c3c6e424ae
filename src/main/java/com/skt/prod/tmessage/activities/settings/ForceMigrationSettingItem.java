/*
 * Settings row with a subtitle that records a statistics event and then starts
 * TForceMigrationActivity. SettingRowView shows the subtitle under the title only when it is
 * non-empty.
 */
package com.skt.prod.tmessage.activities.settings;

import com.skt.prod.tmessage.activities.settings.rows.ActionSettingItem;
import com.skt.prod.tmessage.business.stat.StatReporter;

final class ForceMigrationSettingItem extends ActionSettingItem {

  final TSettingsMainActivity activity;

  ForceMigrationSettingItem(final TSettingsMainActivity activity, final CharSequence title, final CharSequence subtitle) {
    super(null, title, subtitle);
    this.activity = activity;
  }

  @Override
  public final void onSelected() {
    // The event is logged before the screen starts, so each tap counts once no matter what the
    // next screen does.
    StatReporter.getInstance().addEvent("sm.cf.cu", "sm.cf.fc");

    TForceMigrationActivity.start(activity);
  }
}
