/*
 * Backs the URL preview switch, added to the list only when AppUtils.isKitKatOrLater is true. A
 * toggle writes the boolean straight under its preference key, sends a SettingLogReport request,
 * then refreshes the list; isChecked goes through AppPreferences.isUrlPreviewEnabled rather than
 * reading that key itself.
 */
package com.skt.prod.tmessage.activities.settings;

import com.skt.prod.tmessage.activities.settings.rows.SwitchSettingItem;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.report.SettingLogReport;

final class UrlPreviewToggleItem extends SwitchSettingItem {

    final TSettingsMainActivity activity;

    public UrlPreviewToggleItem(final TSettingsMainActivity activity_, CharSequence title) {
        super(null, title, null);

        activity = activity_;
    }

    @Override
    public final void onCheckedChanged(boolean isChecked) {
        AppPreferences.getInstance().set("preference_key_show_url_preview", Boolean.valueOf(isChecked));

        new SettingLogReport().executeSerialOrParallel(false, null);

        activity.refresh();
    }

    @Override
    public final boolean isChecked() {
        return AppPreferences.getInstance().isUrlPreviewEnabled();
    }
}
