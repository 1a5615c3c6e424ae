/*
 * A switch row backed by the boolean preference preference_key_use_special_function. The switch
 * state is read from AppPreferences on every check and written back on every change.
 */
package com.skt.prod.tmessage.activities.development;

import com.skt.prod.tmessage.activities.settings.rows.SwitchSettingItem;
import com.skt.prod.tmessage.business.AppPreferences;

final class SpecialFunctionItem extends SwitchSettingItem {
    final TDevelopmentSettingsActivity activity;

    public SpecialFunctionItem(TDevelopmentSettingsActivity tDevelopmentSettingsActivity, CharSequence title, CharSequence subtitle) {
        super(null, title, subtitle);
        this.activity = tDevelopmentSettingsActivity;
    }

    @Override
    public final boolean isChecked() {
        // Reads as off when the preference has never been set.
        return AppPreferences.getInstance().getBoolean("preference_key_use_special_function", false);
    }

    @Override
    public final void onCheckedChanged(boolean checked) {
        AppPreferences.getInstance().set("preference_key_use_special_function", Boolean.valueOf(checked));
        // The activity is refreshed only after the value is stored, so the refresh sees the new
        // state.
        this.activity.refresh();
    }
}
