/*
 * Settings row that carries a section header and hands navigation to TFontSettingsActivity.start
 * with the settings activity as context.
 */
package com.skt.prod.tmessage.activities.settings;

import com.skt.prod.tmessage.activities.settings.font.TFontSettingsActivity;
import com.skt.prod.tmessage.activities.settings.rows.ActionSettingItem;

final class FontSettingItem extends ActionSettingItem {
  
  final TSettingsMainActivity activity;
  
  FontSettingItem(final TSettingsMainActivity activity, final CharSequence header, final CharSequence title) {
    super(header, title, null);
    this.activity = activity;
  }
  
  @Override
  public final void onSelected() {
    // Starting the screen is left to TFontSettingsActivity, so this row needs no intent setup of
    // its own.
    TFontSettingsActivity.start(activity);
  }
}
