/*
 * A settings row with a title and subtitle that opens TDevQATestListActivity through the
 * development settings activity's openActivity when selected.
 */
package com.skt.prod.tmessage.activities.development;

import com.skt.prod.tmessage.activities.settings.rows.ActionSettingItem;

final class ServerTestItem extends ActionSettingItem {
    final TDevelopmentSettingsActivity activity;

    ServerTestItem(TDevelopmentSettingsActivity tDevelopmentSettingsActivity, CharSequence title, CharSequence subtitle) {
        super(null, title, subtitle);
        this.activity = tDevelopmentSettingsActivity;
    }

    @Override
    public final void onSelected() {
        this.activity.openActivity(TDevQATestListActivity.class);
    }
}
