/*
 * Title-only settings row whose selection calls the list activity's static
 * showPatternSyncInfoDialog, passing that activity.
 */
package com.skt.prod.tmessage.activities.development;

import com.skt.prod.tmessage.activities.settings.rows.SettingItem;

final class ServerTestSecondItem extends SettingItem
{
    final TDevServerTestListActivity activity;
    
    ServerTestSecondItem(final TDevServerTestListActivity activity, final CharSequence charSequence) {
        super(null, charSequence, null);
        this.activity = activity;
    }
    
    @Override
    public final void onSelected() {
        TDevServerTestListActivity.showPatternSyncInfoDialog(this.activity);
    }
}
