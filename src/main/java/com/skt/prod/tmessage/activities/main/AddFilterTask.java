/*
 * Saves the filter being edited without blocking the UI. onPreExecute shows save progress and
 * copies the trimmed name into editingFilter. doInBackground collects the addresses of the
 * selected contacts, then adds or updates the filter in CollectMessageCache and refreshes the
 * cache. onPostExecute dismisses the progress, shows a toast on add, notifies that conversations
 * changed and finishes the activity. The name is set before the background step because that step
 * stores editingFilter and returns its text.
 */
package com.skt.prod.tmessage.activities.main;

import android.widget.Toast;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.ChangeNotifier;
import com.skt.prod.tmessage.cache2.CollectMessageCache;
import com.skt.prod.tmessage.contacts.ContactsDataModel;

import java.util.ArrayList;
import java.util.Iterator;

final class AddFilterTask extends ConfigurableTask {
    final TAddCustomCollectMessagesActivity activity;

    AddFilterTask(TAddCustomCollectMessagesActivity tAddCustomCollectMessagesActivity) {
        this.activity = tAddCustomCollectMessagesActivity;
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        // Only the address of each selected contact is kept, in iteration order; an empty
        // selection gives an empty list.
        ArrayList arrayList = new ArrayList();
        Iterator it = this.activity.selectedContacts.iterator();
        while (it.hasNext()) {
            arrayList.add(((ContactsDataModel) it.next()).getAddress());
        }
        // A settingMode of 0 creates a new filter, and any other value updates the existing one.
        if (this.activity.settingMode == 0) {
            CollectMessageCache.getInstance();
            CollectMessageCache.addCollectMessage(this.activity.editingFilter, arrayList);
        } else {
            CollectMessageCache.getInstance();
            CollectMessageCache.updateCollectMessage(this.activity.editingFilter, arrayList);
            // If the edited filter is the one stored as selected, the stored name is rewritten so
            // the preference follows a rename; for example filterIndex 2 with stored type 2 gives
            // setCollectMessages(2, newName).
            int filterIndex = TAddCustomCollectMessagesActivity.findFilterPosition(this.activity);
            int selectedIndex = AppPreferences.getInstance().getInt("preference_key_collect_messages_type", 0);
            if (filterIndex == selectedIndex) {
                AppPreferences.getInstance().setCollectMessages(selectedIndex, this.activity.editingFilter.text);
            }
        }
        // The refresh runs after the write, so the cache reloads with the added or changed filter.
        CollectMessageCache.getInstance().refreshCollectData(false);
        return this.activity.editingFilter.text;
    }

    @Override
    protected final void onPostExecute(Object result) {
        String filterName = (String) result;
        this.activity.dismissProgressDialog();
        // Only adding shows a toast; an edit finishes without one.
        if (this.activity.settingMode == 0) {
            AppToast.showToast(String.format(this.activity.getString(R.string.collect_message_filter_added_msg), new Object[]{filterName}), Toast.LENGTH_SHORT);
        }
        ChangeNotifier.notifyConversationChanged();
        this.activity.finish();
    }

    @Override
    protected final void onPreExecute() {
        if (!this.activity.isProgressShowing()) {
            TAddCustomCollectMessagesActivity.showSaveProgress(this.activity);
        }
        this.activity.editingFilter.text = this.activity.filterNameEdit.getText().toString().trim();
    }
}
