/*
 * Reloads custom contacts for TAddCustomCollectMessagesActivity without blocking the UI.
 * onPreExecute shows load progress unless a progress dialog is already showing, doInBackground
 * calls loadCustomContacts, and onPostExecute dismisses the progress and refreshes the
 * conversation summary.
 */
package com.skt.prod.tmessage.activities.main;

import com.skt.prod.tmessage.activities.base.ConfigurableTask;

final class ReloadTask extends ConfigurableTask {
    final TAddCustomCollectMessagesActivity activity;

    ReloadTask(TAddCustomCollectMessagesActivity tAddCustomCollectMessagesActivity) {
        this.activity = tAddCustomCollectMessagesActivity;
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        // Always reports true once loadCustomContacts returns.
        TAddCustomCollectMessagesActivity.loadCustomContacts(this.activity);
        return Boolean.valueOf(true);
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute((Boolean) result);
        this.activity.dismissProgressDialog();
        // The summary is rebuilt after the load so it reflects the reloaded contacts.
        this.activity.updateConversationSummary();
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        if (!this.activity.isProgressShowing()) {
            TAddCustomCollectMessagesActivity.showLoadProgress(this.activity);
        }
    }
}
