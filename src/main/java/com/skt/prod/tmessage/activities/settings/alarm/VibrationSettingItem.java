/*
 * Switch row for vibrating on new messages. The state is read with default true, and a toggle
 * stores it through setNotiVibration and refreshes the activity.
 */
package com.skt.prod.tmessage.activities.settings.alarm;

import com.skt.prod.tmessage.activities.settings.rows.SwitchSettingItem;
import com.skt.prod.tmessage.business.AppPreferences;

/**
 * @brief Vibration setting item.
 */
final class VibrationSettingItem extends SwitchSettingItem {

    // context
    final TAlarmSettingsActivity activity;

    /**
     * c'tor
     * @param context
     * @param title
     */
    public VibrationSettingItem(final TAlarmSettingsActivity context,
                                final CharSequence title) {
        super(null, title, null);
        this.activity = context;
    }

    @Override
    public final void onCheckedChanged(final boolean isChecked) {
        AppPreferences.getInstance().setNotiVibration(isChecked);
        activity.refresh();
    }

    @Override
    public final boolean isChecked() {
        return AppPreferences.getInstance().getBoolean("preference_key_is_noti_vibration", true);
    }

    @Override
    public final boolean isEnabled() {
        // Only the master notification switch, default true, gates this row.
        return AppPreferences.getInstance().getBoolean("preference_key_is_set_msg_noti", true);
    }
}
