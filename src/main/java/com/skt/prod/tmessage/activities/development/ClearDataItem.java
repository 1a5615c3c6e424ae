/*
 * A settings row, given only a title, that calls TDevelopmentSettingsActivity.backupDatabases with
 * its activity when selected.
 */
package com.skt.prod.tmessage.activities.development;

import com.skt.prod.tmessage.activities.settings.rows.ActionSettingItem;

final class ClearDataItem extends ActionSettingItem {
    final TDevelopmentSettingsActivity activity;

    ClearDataItem(TDevelopmentSettingsActivity tDevelopmentSettingsActivity, CharSequence charSequence) {
        super(null, charSequence, null);
        this.activity = tDevelopmentSettingsActivity;
    }

    @Override
    public final void onSelected() {
        TDevelopmentSettingsActivity.backupDatabases(this.activity);
    }
}
