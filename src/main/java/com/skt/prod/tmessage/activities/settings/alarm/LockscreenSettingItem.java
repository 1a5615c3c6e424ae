/*
 * Switch row for whether quick replies may appear on the lock screen. The checked state is read
 * from AppPreferences with a default of on, and each toggle writes that preference and calls
 * activity.refresh() so all rows redraw.
 */
package com.skt.prod.tmessage.activities.settings.alarm;

import com.skt.prod.tmessage.activities.settings.rows.SwitchSettingItem;
import com.skt.prod.tmessage.business.AppPreferences;

/**
 * @brief Lockscreen setting item.
 */
final class LockscreenSettingItem extends SwitchSettingItem {

    // context
    final TAlarmSettingsActivity activity;

    /**
     * c'tor
     * @param context
     * @param title
     */
    public LockscreenSettingItem(final TAlarmSettingsActivity context,
                                 final CharSequence title) {
        super(null, title, null);
        this.activity = context;
    }

    @Override
    public final void onCheckedChanged(final boolean isChecked) {
        AppPreferences.getInstance().set("preference_key_is_use_msg_quick_reply_show_lockscreen", isChecked);
        activity.refresh();
    }

    @Override
    public final boolean isChecked() {
        return AppPreferences.getInstance().getBoolean("preference_key_is_use_msg_quick_reply_show_lockscreen", true);
    }

    @Override
    public final boolean isEnabled() {
        // The row is usable only while both quick reply and the master notification switch are on,
        // each read with default true. Turning either one off greys this row out whatever its own
        // stored value.
        return AppPreferences.getInstance().getBoolean("preference_key_is_use_msg_quick_reply", true)
                && AppPreferences.getInstance().getBoolean("preference_key_is_set_msg_noti", true);
    }
}
