package com.skt.prod.tmessage.activities.development;

import com.skt.prod.tmessage.activities.settings.rows.ActionSettingItem;

/**
 * Settings row with a second line of text. Selecting it opens TDevelopmentSyncPatternInfoActivity
 * through the list activity.
 */
final class OpenSyncPatternInfoItem extends ActionSettingItem
{
    final TDevServerTestListActivity activity;
    
    OpenSyncPatternInfoItem(final TDevServerTestListActivity activity, final CharSequence charSequence, final CharSequence charSequence2) {
        super(null, charSequence, charSequence2);
        this.activity = activity;
    }
    
    @Override
    public final void onSelected() {
        this.activity.openActivity(TDevelopmentSyncPatternInfoActivity.class);
    }
}
