/*
 * Deletes the filter open in TAddCustomCollectMessagesActivity without blocking the UI.
 * onPreExecute shows delete progress. doInBackground corrects the stored selected-filter index,
 * removes the filter by filterId and refreshes the cache. onPostExecute dismisses the progress,
 * shows a toast with the deleted filter's name and finishes the activity.
 */
package com.skt.prod.tmessage.activities.main;

import android.widget.Toast;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.cache2.CollectMessageCache;

final class DeleteCategoryTask extends ConfigurableTask {
    final DeleteClickListener parent;

    DeleteCategoryTask(DeleteClickListener deleteClickListener) {
        this.parent = deleteClickListener;
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        // The position is looked up before the removal below, while the filter is still present.
        int filterIndex = TAddCustomCollectMessagesActivity.findFilterPosition(this.parent.activity);
        int selectedIndex = AppPreferences.getInstance().getInt("preference_key_collect_messages_type", 0);
        // Keep the stored selection valid after the filter is removed
        if (filterIndex == selectedIndex) {
            // Deleting the selected filter resets the stored selection to index 0.
            AppPreferences.getInstance().setCollectMessages(0, TAddCustomCollectMessagesActivity.getFilterName(0));
        } else if (filterIndex < selectedIndex) {
            int shiftedIndex = selectedIndex - 1;
            AppPreferences.getInstance().setCollectMessages(shiftedIndex, TAddCustomCollectMessagesActivity.getFilterName(shiftedIndex));
        }
        CollectMessageCache.getInstance();
        CollectMessageCache.removeCollectMessage(this.parent.activity.filterId);
        CollectMessageCache.getInstance().refreshCollectData(false);
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        this.parent.activity.dismissProgressDialog();
        // The name comes from editingFilter, which is still in memory after the cache removal.
        AppToast.showToast(String.format(this.parent.activity.getString(R.string.category_setting_delete_category_success), new Object[]{this.parent.activity.editingFilter.text}), Toast.LENGTH_SHORT);
        this.parent.activity.finish();
    }

    @Override
    protected final void onPreExecute() {
        if (!this.parent.activity.isProgressShowing()) {
            TAddCustomCollectMessagesActivity.showDeleteProgress(this.parent.activity);
        }
    }
}
