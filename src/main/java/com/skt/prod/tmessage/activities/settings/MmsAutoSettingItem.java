/*
 * Switch row that stores whether MMS are fetched automatically. The stored preference is the
 * single source of truth: isChecked reads it and onCheckedChanged writes it, then asks the
 * activity to redraw its rows.
 */
package com.skt.prod.tmessage.activities.settings;

import com.skt.prod.tmessage.activities.settings.rows.SwitchSettingItem;
import com.skt.prod.tmessage.business.AppPreferences;

final class MmsAutoSettingItem extends SwitchSettingItem {

    final TSettingsMainActivity activity;

    public MmsAutoSettingItem(final TSettingsMainActivity activity, final CharSequence title) {
        super(null, title, null);
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(final boolean isChecked) {
        final AppPreferences pref = AppPreferences.getInstance();
        // The value is written before refresh, so the redraw reads the new state through
        // isChecked.
        pref.set("preference_key_is_get_mms_auto", Boolean.valueOf(isChecked));
        activity.refresh();
    }


    @Override
    public final boolean isChecked() {
        final AppPreferences pref = AppPreferences.getInstance();
        // A missing key counts as on, so the switch starts selected on a fresh install.
        boolean isAutoRecv = pref.getBoolean("preference_key_is_get_mms_auto", true);
        return isAutoRecv;
    }
}
