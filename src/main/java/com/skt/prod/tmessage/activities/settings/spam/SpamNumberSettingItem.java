/*
 * A settings row that, when selected, asks the spam settings activity to open TSpamNumberActivity.
 * Only the given text reaches the superclass, and the other two arguments are null.
 */
package com.skt.prod.tmessage.activities.settings.spam;

import com.skt.prod.tmessage.activities.settings.rows.ActionSettingItem;

final class SpamNumberSettingItem extends ActionSettingItem {
    final TSpamSettingActivity activity;

    SpamNumberSettingItem(TSpamSettingActivity tSpamSettingActivity, CharSequence charSequence) {
        super(null, charSequence, null);
        this.activity = tSpamSettingActivity;
    }

    @Override
    public final void onSelected() {
        this.activity.openActivity(TSpamNumberActivity.class);
    }
}
