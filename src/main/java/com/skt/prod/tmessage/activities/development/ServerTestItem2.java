/*
 * A title-only settings row that opens TDevServerTestListActivity through the development settings
 * activity's openActivity when selected.
 */
package com.skt.prod.tmessage.activities.development;

import com.skt.prod.tmessage.activities.settings.rows.ActionSettingItem;

final class ServerTestItem2 extends ActionSettingItem {
    final TDevelopmentSettingsActivity activity;

    ServerTestItem2(TDevelopmentSettingsActivity tDevelopmentSettingsActivity, CharSequence charSequence) {
        super(null, charSequence, null);
        this.activity = tDevelopmentSettingsActivity;
    }

    @Override
    public final void onSelected() {
        this.activity.openActivity(TDevServerTestListActivity.class);
    }
}
