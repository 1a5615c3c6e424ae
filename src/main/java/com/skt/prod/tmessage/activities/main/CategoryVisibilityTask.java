/*
 * Works out on a background thread whether a category has anything to act on, and sets the
 * header's right icon to match if the user is still on that category.
 */
package com.skt.prod.tmessage.activities.main;

import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.cache2.MessageCacheManager;
import com.skt.prod.tmessage.database.dao.AddressInfoDao;

final class CategoryVisibilityTask extends ConfigurableTask {
    final TMainActivity activity;
    final int categoryId;

    CategoryVisibilityTask(TMainActivity tMainActivity, int i) {
        this.activity = tMainActivity;
        this.categoryId = i;
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        int i = this.categoryId;
        // The result is true for 1000, for a custom category with stored addresses, or when the
        // current adapter is non-empty; getAddressesByCategory is called only when
        // isCustomCategory is true.
        return Boolean.valueOf(i == 1000 || (MessageCacheManager.isCustomCategory(i) && AddressInfoDao.getAddressesByCategory(i).size() > 0) || this.activity.getConversationsFragment().adapter.getCount() > 0);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean bool = (Boolean) result;
        super.onPostExecute(bool);
        // The icon is left alone if the task was cancelled or the current category has changed
        // since the task started.
        if (!isCancelled() && this.activity.getCurrentCategoryId() == this.categoryId) {
            this.activity.headerRightIcon.setEnabled(bool.booleanValue());
        }
    }
}
