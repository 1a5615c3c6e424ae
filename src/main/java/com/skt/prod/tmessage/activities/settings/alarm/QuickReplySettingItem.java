/*
 * Switch row for quick reply. A toggle stores the value through setUseMsgQuickReply and refreshes
 * the activity, so the lock screen and display-time rows, whose isEnabled reads this preference,
 * re-evaluate. Switching it on also asks PermissionHelper for the overlay permission check.
 */
package com.skt.prod.tmessage.activities.settings.alarm;

import com.skt.prod.tmessage.activities.actions.PermissionHelper;
import com.skt.prod.tmessage.activities.settings.rows.SwitchSettingItem;
import com.skt.prod.tmessage.business.AppPreferences;

/**
 * @brief Quick reply setting item.
 */
final class QuickReplySettingItem extends SwitchSettingItem {

    // context
    final TAlarmSettingsActivity activity;

    /**
     * c'tor
     * @param context
     * @param title
     * @param subtitle
     */
    public QuickReplySettingItem(final TAlarmSettingsActivity context,
                                 final CharSequence title,
                                 final CharSequence subtitle) {
        super(null, title, subtitle);
        this.activity = context;
    }

    @Override
    public final void onCheckedChanged(final boolean isChecked) {
        AppPreferences.getInstance().setUseMsgQuickReply(isChecked);
        // Refresh runs right after the write, so dependent rows pick up the new quick reply state
        // before any permission flow starts.
        activity.refresh();

        if (isChecked) {
            // Runs only on the switch-on path, so switching off never triggers the check; the
            // argument 13 is passed through as is.
            PermissionHelper.checkOverlayPermission(13);
        }
    }

    @Override
    public final boolean isChecked() {
        return AppPreferences.getInstance().getBoolean("preference_key_is_use_msg_quick_reply", true);
    }

    @Override
    public final boolean isEnabled() {
        // The master notification switch, default true, decides whether this row can be used.
        return AppPreferences.getInstance().getBoolean("preference_key_is_set_msg_noti", true);
    }
}
