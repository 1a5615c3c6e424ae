/*
 * Settings row that opens the help page and can show a new badge. The badge depends on a
 * preference flag, not on anything this class stores.
 */
package com.skt.prod.tmessage.activities.settings;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.settings.rows.ActionSettingItem;
import com.skt.prod.tmessage.business.AppPreferences;

final class HelpSettingItem extends ActionSettingItem {
  
  final TSettingsMainActivity activity;
  
  HelpSettingItem(final TSettingsMainActivity activity, final CharSequence title) {
    super(null, title, null);
    this.activity = activity;
  }
  
  @Override
  public final void onSelected() {
    // Passes the localized help title, the help page address and a page code to
    // THelpActivity.open.
    THelpActivity.open(activity, activity.getString(R.string.settings_help), "https://api.service.example/tmgg/help/list", "ds.fc.qn");
  }
  
  @Override
  public final boolean isNew() {
      // The default of false keeps the badge hidden until some other code sets the flag to true.
      return AppPreferences.getInstance().getBoolean("preference_help_update_need", false);
  }
}
