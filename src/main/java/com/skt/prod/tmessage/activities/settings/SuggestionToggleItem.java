/*
 * Backs the switch for contact suggestions. Each toggle first records a statistics event, then
 * stores the new state and refreshes the settings list; isChecked reads the stored flag, which
 * defaults to on, unlike the mobile-only and back-stack switches.
 */
package com.skt.prod.tmessage.activities.settings;

import com.skt.prod.tmessage.activities.settings.rows.SwitchSettingItem;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.stat.StatReporter;

final class SuggestionToggleItem extends SwitchSettingItem {

    final TSettingsMainActivity activity;

    public SuggestionToggleItem(final TSettingsMainActivity activity_, CharSequence title) {
        super(null, title, null);

        activity = activity_;
    }

    @Override
    public final void onCheckedChanged(boolean isChecked) {
        StatReporter.getInstance().addEvent("sm.cf.rf", "sm.cf.fc");

        AppPreferences.getInstance().setShowSuggestionContact(isChecked);
        activity.refresh();
    }

    @Override
    public final boolean isChecked() {
        return AppPreferences.getInstance().getBoolean("preference_key_show_suggestion_contact", true);
    }
}
