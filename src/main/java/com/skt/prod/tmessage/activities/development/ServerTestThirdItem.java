/*
 * Title-only settings row whose selection calls the list activity's static showDeviceInfoDialog,
 * passing that activity.
 */
package com.skt.prod.tmessage.activities.development;

import com.skt.prod.tmessage.activities.settings.rows.SettingItem;

final class ServerTestThirdItem extends SettingItem
{
    final TDevServerTestListActivity activity;
    
    ServerTestThirdItem(final TDevServerTestListActivity activity, final CharSequence charSequence) {
        super(null, charSequence, null);
        this.activity = activity;
    }
    
    @Override
    public final void onSelected() {
        TDevServerTestListActivity.showDeviceInfoDialog(this.activity);
    }
}
