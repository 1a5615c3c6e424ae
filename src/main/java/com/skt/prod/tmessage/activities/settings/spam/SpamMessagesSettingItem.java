/*
 * A settings row that, when selected, asks the spam settings activity to open
 * TSpamMessagesActivity. Only the given text is passed to the superclass, and the other two
 * arguments are null.
 */
package com.skt.prod.tmessage.activities.settings.spam;

import com.skt.prod.tmessage.activities.settings.rows.ActionSettingItem;
import com.skt.prod.tmessage.activities.spam.TSpamMessagesActivity;

final class SpamMessagesSettingItem extends ActionSettingItem {
    final TSpamSettingActivity activity;

    SpamMessagesSettingItem(TSpamSettingActivity tSpamSettingActivity, CharSequence charSequence) {
        super(null, charSequence, null);
        this.activity = tSpamSettingActivity;
    }

    @Override
    public final void onSelected() {
        this.activity.openActivity(TSpamMessagesActivity.class);
    }
}
