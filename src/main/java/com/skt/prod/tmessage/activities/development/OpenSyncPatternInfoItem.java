/*
 * Settings row with a title and subtitle. Selecting it has the server test list activity open
 * TDevelopmentSyncPatternInfoActivity through its openActivity helper.
 */
package com.skt.prod.tmessage.activities.development;

import com.skt.prod.tmessage.activities.settings.rows.ActionSettingItem;

final class OpenSyncPatternInfoItem extends ActionSettingItem
{
    final TDevServerTestListActivity activity;
    
    OpenSyncPatternInfoItem(final TDevServerTestListActivity activity, final CharSequence title, final CharSequence subtitle) {
        super(null, title, subtitle);
        this.activity = activity;
    }
    
    @Override
    public final void onSelected() {
        this.activity.openActivity(TDevelopmentSyncPatternInfoActivity.class);
    }
}
