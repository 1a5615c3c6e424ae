/*
 * A background task that fills the spam word screen. It reads the stored words from
 * BlockedNumberStore and builds TypedLabel items both for the adapter and for the activity's
 * spamWords list. A progress dialog shows while the task runs. Afterwards the adapter rows are
 * replaced and the empty view is updated.
 */
package com.skt.prod.tmessage.activities.settings.spam;

import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.model.TypedLabel;
import com.skt.prod.tmessage.provider.BlockedNumberStore;

import java.util.ArrayList;

final class SpamWordLoader extends ConfigurableTask {
    final TSpamWordActivity activity;

    SpamWordLoader(TSpamWordActivity tSpamWordActivity) {
        this.activity = tSpamWordActivity;
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        ArrayList blockedTexts = BlockedNumberStore.getBlockedTexts();
        ArrayList arrayList = new ArrayList();
        // The activity's spamWords list is cleared and refilled here in doInBackground. The
        // separate returned list is the one that feeds the adapter.
        this.activity.spamWords.clear();
        if (blockedTexts != null) {
            int size = blockedTexts.size();
            if (size > 0) {
                // Rows are read from last to first, so items come out in reverse store order; rows
                // a, b, c become c, b, a.
                for (size--; size >= 0; size--) {
                    Object[] row = (Object[]) blockedTexts.get(size);
                    // Each row is an Object array holding the Integer id at index 0 and the String
                    // text at index 1.
                    TypedLabel typedLabel = new TypedLabel((Integer) row[0], (String) row[1]);
                    arrayList.add(typedLabel);
                    this.activity.spamWords.add(typedLabel);
                }
            }
        }
        // A null store result still gives an empty list, never null.
        return arrayList;
    }

    @Override
    protected final void onPostExecute(Object result) {
        ArrayList arrayList = (ArrayList) result;
        super.onPostExecute(arrayList);
        this.activity.dismissProgressDialog();
        this.activity.adapter.replaceItems(arrayList);
        TSpamWordActivity.updateEmptyView(this.activity);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        this.activity.showProgressDialog("");
    }
}
