/*
 * Decides on a background thread whether the header's right icon should be enabled for one
 * category, and applies the answer only if that category is still current.
 */
package com.skt.prod.tmessage.activities.main;

import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.cache2.MessageCacheManager;
import com.skt.prod.tmessage.database.dao.AddressInfoDao;

final class CategoryEnabledTask extends ConfigurableTask {
    final TMainActivity activity;
    final int categoryId;

    CategoryEnabledTask(TMainActivity tMainActivity, int i) {
        this.activity = tMainActivity;
        this.categoryId = i;
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        int i = this.categoryId;
        // The result is true for category 1000, for a custom category with at least one stored
        // address, or when the current conversations adapter has rows; the address lookup runs
        // only for custom categories because && short-circuits.
        return Boolean.valueOf(i == 1000 || (MessageCacheManager.isCustomCategory(i) && AddressInfoDao.getAddressesByCategory(i).size() > 0) || this.activity.getConversationsFragment().adapter.getCount() > 0);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean bool = (Boolean) result;
        super.onPostExecute(bool);
        // Cancelled runs are dropped, and so are results for a category the user has already left.
        if (!isCancelled() && this.activity.getCurrentCategoryId() == this.categoryId) {
            this.activity.headerRightIcon.setEnabled(bool.booleanValue());
        }
    }
}
