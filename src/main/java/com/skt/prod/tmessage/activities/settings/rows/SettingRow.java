/*
 * Contract between SettingsRowAdapter and a row: the row gives its item, its view type and its
 * bound view.
 */
package com.skt.prod.tmessage.activities.settings.rows;

import android.view.View;
import android.view.ViewGroup;

public interface SettingRow {
  public abstract SettingItem getSettingItem();
  public abstract int getViewType();
  /**
   * nextHasHeader tells the row whether the following row starts a new header section.
   */
  public abstract View getRowView( View convertView, boolean nextHasHeader, ViewGroup parent );
}
