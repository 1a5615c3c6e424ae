/*
 * A title-only settings row that opens TDevManagingListActivity through the development settings
 * activity's openActivity when selected.
 */
package com.skt.prod.tmessage.activities.development;

import com.skt.prod.tmessage.activities.settings.rows.ActionSettingItem;

final class ManagingItem extends ActionSettingItem {
    final TDevelopmentSettingsActivity activity;

    ManagingItem(TDevelopmentSettingsActivity tDevelopmentSettingsActivity, CharSequence charSequence) {
        super(null, charSequence, null);
        this.activity = tDevelopmentSettingsActivity;
    }

    @Override
    public final void onSelected() {
        this.activity.openActivity(TDevManagingListActivity.class);
    }
}
