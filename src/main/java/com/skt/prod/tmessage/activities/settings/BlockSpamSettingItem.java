/*
 * Settings row that opens the spam blocking screen and shows an on or off label read from
 * preferences. Each getValue call rereads the flag, so a redraw picks up changes made on the
 * opened screen.
 */
package com.skt.prod.tmessage.activities.settings;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.settings.rows.ActionSettingItem;
import com.skt.prod.tmessage.business.AppPreferences;

final class BlockSpamSettingItem extends ActionSettingItem {

    final TSettingsMainActivity activity;

    BlockSpamSettingItem(final TSettingsMainActivity activity, final CharSequence title) {
        super(null, title, null);
        this.activity = activity;
    }

    @Override
    public final void onSelected() {
        activity.openActivity(TBlockSpamSettingsActivity.class);
    }

    @Override
    public final CharSequence getValue() {
        final AppPreferences pref = AppPreferences.getInstance();
        // The default of true means the label reads on until the key has been written.
        final boolean isActive = pref.getBoolean("preference_key_is_setting_block_spam", true);
        final CharSequence result = (isActive ? activity.getString(R.string.on) : activity.getString(R.string.off));
        return result;
    }
}
