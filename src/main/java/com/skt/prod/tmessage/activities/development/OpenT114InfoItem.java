/*
 * Title-only settings row. Selecting it has the server test list activity open
 * TDevServerTestGetT114InfoActivity, the screen that QueryT114ClickListener serves.
 */
package com.skt.prod.tmessage.activities.development;

import com.skt.prod.tmessage.activities.settings.rows.SettingItem;

final class OpenT114InfoItem extends SettingItem
{
    final TDevServerTestListActivity activity;
    
    OpenT114InfoItem(final TDevServerTestListActivity activity, final CharSequence charSequence) {
        super(null, charSequence, null);
        this.activity = activity;
    }
    
    @Override
    public final void onSelected() {
        this.activity.openActivity(TDevServerTestGetT114InfoActivity.class);
    }
}
