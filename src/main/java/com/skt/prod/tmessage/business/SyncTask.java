/*
 * Sync task that pauses its MessageSyncManager in onPreExecute, runs MessageSyncManager.runSync in
 * doInBackground and resumes the manager in onPostExecute. Pause and resume therefore bracket a
 * single sync.
 */
package com.skt.prod.tmessage.business;

import com.skt.prod.tmessage.activities.base.ConfigurableTask;

final class SyncTask extends ConfigurableTask {
    final MessageSyncManager manager;

    SyncTask(MessageSyncManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        MessageSyncManager.runSync(manager);
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // doInBackground always returns null, so the cast to Void cannot fail.
        super.onPostExecute((Void) result);
        manager.resume();
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        manager.pause();
    }
}
