/*
 * Switch row for the message preview preference. The checked state is read straight from
 * AppPreferences with default true, and a toggle writes it back and refreshes the activity so the
 * rows redraw with the new value.
 */
package com.skt.prod.tmessage.activities.settings.alarm;

import com.skt.prod.tmessage.activities.settings.rows.SwitchSettingItem;
import com.skt.prod.tmessage.business.AppPreferences;

/**
 * @brief Message preview setting item.
 */
final class MsgPreviewSettingItem extends SwitchSettingItem {

    // context
    final TAlarmSettingsActivity activity;

    /**
     * c'tor
     * @param context
     * @param title
     * @param subtitle
     */
    public MsgPreviewSettingItem(final TAlarmSettingsActivity context,
                                 final CharSequence title,
                                 final CharSequence subtitle) {
        super(null, title, subtitle);
        this.activity = context;
    }

    @Override
    public final void onCheckedChanged(final boolean isChecked) {
        AppPreferences.getInstance().set("preference_key_is_show_msg_preview", isChecked);
        activity.refresh();
    }

    @Override
    public final boolean isChecked() {
        return AppPreferences.getInstance().getBoolean("preference_key_is_show_msg_preview", true);
    }

    @Override
    public final boolean isEnabled() {
        // Gated only by the master notification switch: while that is off the row is disabled,
        // whatever preview value is stored.
        return AppPreferences.getInstance().getBoolean("preference_key_is_set_msg_noti", true);
    }
}
