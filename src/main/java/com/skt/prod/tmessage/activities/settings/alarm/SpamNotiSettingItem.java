/*
 * Switch row for notifying when spam messages arrive. The checked state comes from AppPreferences
 * with default true, and a toggle stores the new value and refreshes the activity so every row
 * redraws.
 */
package com.skt.prod.tmessage.activities.settings.alarm;

import com.skt.prod.tmessage.activities.settings.rows.SwitchSettingItem;
import com.skt.prod.tmessage.business.AppPreferences;

/**
 * @brief Spam notification setting item.
 */
final class SpamNotiSettingItem extends SwitchSettingItem {

    // context
    final TAlarmSettingsActivity activity;

    /**
     * c'tor
     * @param context
     * @param title
     * @param subtitle
     */
    public SpamNotiSettingItem(final TAlarmSettingsActivity context,
                               final CharSequence title,
                               final CharSequence subtitle) {
        super(null, title, subtitle);
        this.activity = context;
    }

    @Override
    public final void onCheckedChanged(final boolean isChecked) {
        AppPreferences.getInstance().set("preference_key_is_set_spam_msg_noti", isChecked);
        activity.refresh();
    }

    @Override
    public final boolean isChecked() {
        return AppPreferences.getInstance().getBoolean("preference_key_is_set_spam_msg_noti", true);
    }

    @Override
    public final boolean isEnabled() {
        // While the master notification switch is off this row is disabled, whatever its stored
        // value.
        return AppPreferences.getInstance().getBoolean("preference_key_is_set_msg_noti", true);
    }
}
