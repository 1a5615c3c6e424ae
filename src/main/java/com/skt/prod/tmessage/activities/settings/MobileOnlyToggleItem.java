/*
 * Backs the settings switch that limits contact selection to mobile numbers: a toggle stores the
 * new state through AppPreferences and redraws the settings list, and isChecked reads the stored
 * flag, defaulting to off.
 */
package com.skt.prod.tmessage.activities.settings;

import com.skt.prod.tmessage.activities.settings.rows.SwitchSettingItem;
import com.skt.prod.tmessage.business.AppPreferences;

final class MobileOnlyToggleItem extends SwitchSettingItem {

    final TSettingsMainActivity activity;

    public MobileOnlyToggleItem(final TSettingsMainActivity activity_, CharSequence title) {
        super(null, title, null);

        activity = activity_;
    }

    @Override
    public final void onCheckedChanged(boolean isChecked) {
        AppPreferences.getInstance().setSelectContactMobileOnly(isChecked);
        activity.refresh();
    }

    @Override
    public final boolean isChecked() {
        return AppPreferences.getInstance().getBoolean("preference_key_select_contact_show_mobile_only", false);
    }
}
