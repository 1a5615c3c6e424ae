/*
 * Runs one full message categorization pass in the background for MessageCategorizer. onPreExecute
 * sets owner.categorizing and onPostExecute clears it, which is what makes
 * MessageCategorizer.categorize ignore calls during a run. The pass clears the categorized flags,
 * marks categorizing, broadcasts MESSAGE_CATEGORIZE_START, migrates thread messages and clears
 * caches; on success it marks both categorized flags, and on either outcome it clears
 * categorizing, resumes message sync and broadcasts MESSAGE_CATEGORIZE_COMPLETE.
 */
package com.skt.prod.tmessage.business;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.cache2.MessageCacheManager;

final class CategorizeTask extends ConfigurableTask {
    final MessageCategorizer owner;
    final boolean showIt;

    CategorizeTask(MessageCategorizer owner, boolean showIt) {
        super();
        this.owner = owner;
        this.showIt = showIt;
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        SyncManager syncManager = SyncManager.getInstance();

        // A pattern sync is queued when the caller asked for a full update or the client policy
        // says an update is due.
        if (this.showIt || ClientPolicy.getInstance().isUpdateDue()) {
            new PatternSyncCallback(syncManager).executeSerialOrParallel(false, null);
        }

        MessageSyncManager.getInstance().requestSync();
        syncManager.syncUnsavedNumbers();
        // Both categorized flags stay false until the migration below succeeds, so
        // MessageCategorizer.resumeIfNeeded can pick up an unfinished pass once categorizing is
        // false again.
        AppPreferences.getInstance().setMessageCategorized(false);
        AppPreferences.getInstance().setCardMessageCategorized(false);
        AppPreferences.getInstance().setCategorizing(true);

        String action = "MESSAGE_CATEGORIZE_START";
        Intent intent = new Intent(action);

        LocalBroadcastManager.getInstance(TApplication.getInstance()).sendBroadcast(intent);

        // If this throws, the pass ends here and categorization is left marked as not complete.
        try {
            // defaultType is ALL, so getCategoryAgeMillis returns 0 here.
            long ageMillis = MessageCategorizer.getCategoryAgeMillis(MessageCategorizer.defaultType);
            MessageCacheManager.migrateThreadMessages(ageMillis);
            CacheCleaner.clearCacheNow();
        } catch (Exception e) {
            AppPreferences.getInstance().setCategorizing(false);
            MessageSyncManager.getInstance().resume();
            // The screens waiting on this pass still get the end broadcast, so they close.
            LocalBroadcastManager.getInstance(TApplication.getInstance()).sendBroadcast(new Intent("MESSAGE_CATEGORIZE_COMPLETE"));
            return null;
        }

        // Only reached when migration and cache clearing both finished without an exception.
        AppPreferences.getInstance().setMessageCategorized(true);
        AppPreferences.getInstance().setCardMessageCategorized(true);
        AppPreferences.getInstance().setCategorizing(false);
        MessageSyncManager.getInstance().resume();

        action = "MESSAGE_CATEGORIZE_COMPLETE";
        intent = new Intent(action);
        LocalBroadcastManager.getInstance(TApplication.getInstance()).sendBroadcast(intent);

        // Success also notifies conversation listeners, shows a toast and refreshes exchange
        // rates; the failure path does none of these.
        ChangeNotifier.notifyConversationChanged();
        AppToast.showToast(R.string.categorize_complete_toast, 0);
        ExchangeRateManager.getInstance().refreshRates();

        return null;
    }

    @Override
    protected final void onPostExecute(Object o) {
        super.onPostExecute((Void) o);
        // Runs on both paths, since the failure path also returns normally with null.
        this.owner.categorizing = false;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        this.owner.categorizing = true;
    }
}
