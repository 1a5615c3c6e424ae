/*
 * Title-only settings row whose selection calls the list activity's static showCommonInfoDialog,
 * passing that activity.
 */
package com.skt.prod.tmessage.activities.development;

import com.skt.prod.tmessage.activities.settings.rows.SettingItem;

final class ServerTestFirstItem extends SettingItem
{
    final TDevServerTestListActivity activity;
    
    ServerTestFirstItem(final TDevServerTestListActivity activity, final CharSequence charSequence) {
        super(null, charSequence, null);
        this.activity = activity;
    }
    
    @Override
    public final void onSelected() {
        TDevServerTestListActivity.showCommonInfoDialog(this.activity);
    }
}
