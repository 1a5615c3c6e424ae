/*
 * Settings row with no header or subtitle that records a statistics event and then opens the user
 * guide through TSettingsMainActivity.
 */
package com.skt.prod.tmessage.activities.settings;

import com.skt.prod.tmessage.activities.settings.rows.ActionSettingItem;
import com.skt.prod.tmessage.business.stat.StatReporter;

final class DataInitSettingItem extends ActionSettingItem {
  
  final TSettingsMainActivity activity;
  
  DataInitSettingItem(final TSettingsMainActivity activity, final CharSequence title) {
    super(null, title, null);
    this.activity = activity;
  }
  
  @Override
  public final void onSelected() {
    
    // The event is recorded before navigation, so it is logged even if opening the guide fails.
    StatReporter.getInstance().addEvent("sm.cf.di", "sm.cf.fc");
    
    TSettingsMainActivity.openUserGuide(activity);
  }
}
