/*
 * A background task that fills the blocked-number screen. onPreExecute shows a progress dialog.
 * doInBackground reads the blocked numbers from BlockedNumberStore and gives each one a contact
 * display name as its label. onPostExecute closes the dialog, replaces the adapter rows and
 * updates the empty view.
 */
package com.skt.prod.tmessage.activities.settings.spam;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.contacts.ContactsCache;
import com.skt.prod.tmessage.model.NameEntry;
import com.skt.prod.tmessage.provider.BlockedNumberStore;

import java.util.ArrayList;

final class SpamNumberLoader extends ConfigurableTask {
    final TSpamNumberActivity activity;

    SpamNumberLoader(TSpamNumberActivity spamNumberActivity) {
        this.activity = spamNumberActivity;
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        ArrayList arrayList = BlockedNumberStore.getBlockedNumbers();
        if (!TextValidator.isEmpty(arrayList)) {
            // The loop walks from the last index down to 0. List order is unchanged; only each
            // entry's label is filled in.
            for (int i = arrayList.size() - 1; i >= 0; i--) {
                NameEntry nameEntry = (NameEntry) arrayList.get(i);
                nameEntry.label = ContactsCache.getInstance().getMessageContact(nameEntry.getText()).getDisplayName();
            }
        }
        // A null or empty result is passed on as it is, and replaceItems then leaves zero rows.
        return arrayList;
    }

    @Override
    protected final void onPostExecute(Object result) {
        ArrayList arrayList = (ArrayList) result;
        super.onPostExecute(arrayList);
        this.activity.dismissProgressDialog();
        this.activity.adapter.replaceItems(arrayList);
        // This follows replaceItems, so the empty view is updated against the new rows.
        TSpamNumberActivity.updateEmptyView(this.activity);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        this.activity.showProgressDialog("");
    }
}
