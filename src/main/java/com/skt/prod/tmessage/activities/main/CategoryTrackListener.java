/*
 * Records one statistics event each time a category tab is selected. The event code depends on the
 * kind of category at that index, and the second value is always "al".
 */
package com.skt.prod.tmessage.activities.main;

import com.skt.prod.tmessage.activities.widget.TabSelectListener;
import com.skt.prod.tmessage.business.stat.StatReporter;
import com.skt.prod.tmessage.cache2.MessageCacheManager;
import com.skt.prod.tmessage.model.CategoryItem;

final class CategoryTrackListener implements TabSelectListener {
    final TMainActivity activity;

    CategoryTrackListener(TMainActivity tMainActivity) {
        this.activity = tMainActivity;
    }

    @Override
    public final void onTabSelected(int index) {
        // An index past the end of categories records nothing, which avoids an out-of-range get.
        if (index < this.activity.categories.size()) {
            CategoryItem categoryItem = this.activity.categories.get(index);
            if (categoryItem != null) {
                // The checks run in this order and the first match wins, so a custom category is
                // always reported as "tv.nu" even if another check would also match. Ids 1006 and
                // 900 have their own codes, and every other category falls through to "tv.na".
                if (MessageCacheManager.isCustomCategory(categoryItem.categoryId)) {
                    StatReporter.getInstance().addEvent("tv.nu", "al");
                } else if (MessageCacheManager.isOutboxType(categoryItem.categoryId)) {
                    StatReporter.getInstance().addEvent("tv.ns", "al");
                } else if (MessageCacheManager.isDraftType(categoryItem.categoryId)) {
                    StatReporter.getInstance().addEvent("tv.nc", "al");
                } else if (MessageCacheManager.isFailedType(categoryItem.categoryId)) {
                    StatReporter.getInstance().addEvent("tv.ne", "al");
                } else if (MessageCacheManager.isQueuedType(categoryItem.categoryId)) {
                    StatReporter.getInstance().addEvent("tv.np", "al");
                } else if (1006 == categoryItem.categoryId) {
                    StatReporter.getInstance().addEvent("tv.nm", "al");
                } else if (900 == categoryItem.categoryId) {
                    StatReporter.getInstance().addEvent("tv.ng", "al");
                } else {
                    StatReporter.getInstance().addEvent("tv.na", "al");
                }
            }
        }
    }
}
