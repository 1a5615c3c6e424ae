/*
 * A settings row that, when selected, asks the spam settings activity to open TSpamWordActivity.
 * Only the given text reaches the superclass.
 */
package com.skt.prod.tmessage.activities.settings.spam;

import com.skt.prod.tmessage.activities.settings.rows.ActionSettingItem;

final class SpamWordSettingItem extends ActionSettingItem {
    final TSpamSettingActivity activity;

    SpamWordSettingItem(TSpamSettingActivity tSpamSettingActivity, CharSequence charSequence) {
        super(null, charSequence, null);
        this.activity = tSpamSettingActivity;
    }

    @Override
    public final void onSelected() {
        this.activity.openActivity(TSpamWordActivity.class);
    }
}
