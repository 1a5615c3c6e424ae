/*
 * Settings row that opens the saved sentences screen through TSentencesActivity.start.
 */
package com.skt.prod.tmessage.activities.settings;

import com.skt.prod.tmessage.activities.settings.rows.ActionSettingItem;

final class SentenceSettingItem extends ActionSettingItem {
    
    final TSettingsMainActivity activity;
    
    SentenceSettingItem(final TSettingsMainActivity activity, final CharSequence title) {
        super(null, title, null);
        this.activity = activity;
    }
    
    @Override
    public final void onSelected() {
        // The settings activity serves as the launch context.
        TSentencesActivity.start(activity);
    }
}
