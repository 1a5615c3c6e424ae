/*
 * Title-only action row in the QA URL test list. Selecting it opens TDevQAUrlPreviewTestActivity,
 * the screen used by the CSV load, preview test and save tasks.
 */
package com.skt.prod.tmessage.activities.development;

import com.skt.prod.tmessage.activities.settings.rows.ActionSettingItem;

final class OpenUrlPreviewTestItem
        extends ActionSettingItem {
    final TDevQAUrlTestListActivity activity;

    OpenUrlPreviewTestItem(final TDevQAUrlTestListActivity activity, final CharSequence charSequence) {
        super(null, charSequence, null);
        this.activity = activity;
    }

    @Override
    public final void onSelected() {
        this.activity.openActivity(TDevQAUrlPreviewTestActivity.class);
    }
}
