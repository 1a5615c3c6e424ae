/*
 * Notice row whose new badge comes from a preference flag that defaults to off.
 */
package com.skt.prod.tmessage.activities.settings;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.settings.rows.ActionSettingItem;
import com.skt.prod.tmessage.business.AppPreferences;

/**
 * Notice row that opens the notice page through openWebView with the notice title and page code.
 */
final class NoticeSettingItem extends ActionSettingItem {
    
    final TSettingsMainActivity activity;
    
  NoticeSettingItem(final TSettingsMainActivity activity, final CharSequence title) {
    super(null, title, null);
    this.activity = activity;
  }
  
  @Override
  public final void onSelected() {
    // Passes false as reloadOnResume together with the localized notice title and a page code;
    // openWebView adds the page code to the intent only when it is non-empty.
    TSettingsMainActivity.openWebView(activity, activity.getString(R.string.settings_notice), "https://api.service.example/tmgg/notice/list", false, "ds.fc.nn");
  }
  
  @Override
  public final boolean isNew() {
      return AppPreferences.getInstance().getBoolean("preference_notice_update_need", false);
  }
}
