/*
 * Switch row for the dev client temp list that mirrors the preference
 * preference_key_use_landing_uri_test, which reads as false when unset.
 */
package com.skt.prod.tmessage.activities.development;

import com.skt.prod.tmessage.activities.settings.rows.SwitchSettingItem;
import com.skt.prod.tmessage.business.AppPreferences;

final class DevClientLandingUriToggle extends SwitchSettingItem {
    final TDevClientTempListActivity activity;

    public DevClientLandingUriToggle(TDevClientTempListActivity activity, CharSequence title, CharSequence summary) {
        // Unlike the debug-screen toggles, this passes null first, title second and summary third
        // to super.
        super(null, title, summary);
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(boolean isChecked) {
        // The value is stored before refresh, so the refreshed list shows the new state.
        AppPreferences.getInstance().set("preference_key_use_landing_uri_test", Boolean.valueOf(isChecked));
        this.activity.refresh();
    }

    @Override
    public boolean isChecked() {
        return AppPreferences.getInstance().getBoolean("preference_key_use_landing_uri_test", false);
    }
}
