/*
 * Switch row backed by the boolean preference preference_key_show_debug_toast. isChecked reads it,
 * defaulting to false. onCheckedChanged writes the new value and then asks the debug activity to
 * refresh.
 */
package com.skt.prod.tmessage.activities.development;

import com.skt.prod.tmessage.activities.settings.rows.SwitchSettingItem;
import com.skt.prod.tmessage.business.AppPreferences;

final class DebugToastToggle extends SwitchSettingItem {
    final TDevDebugActivity activity;

    public DebugToastToggle(TDevDebugActivity activity, CharSequence title, CharSequence summary) {
        super(title, summary, null);
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(boolean isChecked) {
        AppPreferences.getInstance().set("preference_key_show_debug_toast", Boolean.valueOf(isChecked));
        // The write comes before the refresh, so rows redrawn by the refresh read the new value
        // through isChecked.
        this.activity.refresh();
    }

    @Override
    public boolean isChecked() {
        return AppPreferences.getInstance().getBoolean("preference_key_show_debug_toast", false);
    }
}
