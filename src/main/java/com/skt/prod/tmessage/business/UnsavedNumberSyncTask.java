/*
 * Background task whose doInBackground runs syncUnsavedNumbers on the SyncManager passed to its
 * constructor and returns null as its result.
 */
package com.skt.prod.tmessage.business;

import com.skt.prod.tmessage.activities.base.ConfigurableTask;

public final class UnsavedNumberSyncTask extends ConfigurableTask {
    final SyncManager manager;

    public UnsavedNumberSyncTask(SyncManager pInstance) {
        super();
        this.manager = pInstance;
        
    }

    @Override
    protected final Object doInBackground(Object... objects) {
        this.manager.syncUnsavedNumbers();
        return null;
    }
}
