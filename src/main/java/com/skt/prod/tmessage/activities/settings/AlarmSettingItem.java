/*
 * Settings row that opens the alarm settings screen and shows an on or off label beside its title.
 * getValue reads the preference again on each call, so the label follows any change once the row
 * is redrawn.
 */
package com.skt.prod.tmessage.activities.settings;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.settings.alarm.TAlarmSettingsActivity;
import com.skt.prod.tmessage.activities.settings.rows.ActionSettingItem;
import com.skt.prod.tmessage.business.AppPreferences;

final class AlarmSettingItem extends ActionSettingItem {
  
  final TSettingsMainActivity activity;
  
  AlarmSettingItem(final TSettingsMainActivity activity, final CharSequence header, final CharSequence title) {
    super(header, title, null);
    this.activity = activity;
  }
  
  @Override
  public final void onSelected() {
    activity.openActivity(TAlarmSettingsActivity.class);
  }
  
  @Override
  public final CharSequence getValue() {
      final AppPreferences preferences = AppPreferences.getInstance();
      // A missing key counts as active, so a fresh install shows the on label.
      final boolean isActive = preferences.getBoolean("preference_key_is_set_msg_noti", true);
    final CharSequence result = (isActive ? activity.getString(R.string.on) : activity.getString(R.string.off));
    return result;
  }
}
