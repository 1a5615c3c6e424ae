/*
 * Re-runs categorization for card messages after a normal pass. onPreExecute marks card messages
 * uncategorized and categorizing and broadcasts MESSAGE_CATEGORIZE_START; the background step
 * syncs pattern info, migrates search messages and refreshes exchange rates. onPostExecute marks
 * card messages categorized, clears categorizing, resumes message sync, broadcasts
 * MESSAGE_CATEGORIZE_COMPLETE and clears owner.recategorizing, which
 * MessageCategorizer.recategorize checks.
 */
package com.skt.prod.tmessage.business;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.cache2.MessageCacheManager;

final class RecategorizeTask extends ConfigurableTask {
    final MessageCategorizer owner;

    RecategorizeTask(MessageCategorizer owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        SyncManager syncManager = SyncManager.getInstance();
        syncManager.syncPatternInfo();

        // defaultType is ALL, so the age passed on is 0.
        long ageMillis = MessageCategorizer.getCategoryAgeMillis(MessageCategorizer.defaultType);
        MessageCacheManager.migrateSearchMessages(ageMillis);
        ExchangeRateManager.getInstance().refreshRates();

        return null;
    }

    @Override
    protected final void onPostExecute(Object o) {
        super.onPostExecute((Void) o);
        AppPreferences.getInstance().setCardMessageCategorized(true);
        AppPreferences.getInstance().setCategorizing(false);
        MessageSyncManager.getInstance().resume();

        String action = "MESSAGE_CATEGORIZE_COMPLETE";
        Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(TApplication.getInstance()).sendBroadcast(intent);

        // Goes through the throttled notifier with code 0, so listeners hear it after that key's
        // delay.
        ChangeNotifier.notifyConversationChanged();
        AppToast.showToast(R.string.categorize_complete_toast, 0);
        this.owner.recategorizing = false;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        this.owner.recategorizing = true;
        AppPreferences.getInstance().setCardMessageCategorized(false);
        AppPreferences.getInstance().setCategorizing(true);

        String action = "MESSAGE_CATEGORIZE_START";
        Intent intent = new Intent(action);

        LocalBroadcastManager.getInstance(TApplication.getInstance()).sendBroadcast(intent);
    }
}
