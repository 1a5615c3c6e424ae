/*
 * Backs the back-stack mode switch in the main settings list, which is added there only when
 * DeviceProfile.isStandard returns false. A toggle stores the new mode and refreshes the list;
 * isChecked reads the stored flag, false when never set.
 */
package com.skt.prod.tmessage.activities.settings;

import com.skt.prod.tmessage.activities.settings.rows.SwitchSettingItem;
import com.skt.prod.tmessage.business.AppPreferences;

final class MoveBackStackToggleItem extends SwitchSettingItem {

    final TSettingsMainActivity activity;

    public MoveBackStackToggleItem(final TSettingsMainActivity activity_, CharSequence title) {
        super(null, title, null);

        activity = activity_;
    }

    @Override
    public final void onCheckedChanged(boolean isChecked) {
        if(isChecked) AppPreferences.getInstance().setMoveBackStackMode(true);
        else AppPreferences.getInstance().setMoveBackStackMode(false);

        activity.refresh();
    }

    @Override
    public final boolean isChecked() {
        return AppPreferences.getInstance().getBoolean("preference_key_preference_key_move_back_stack_mode", false);
    }
}
