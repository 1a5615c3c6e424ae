/*
 * Runnable that asks MessageSyncManager to schedule a sync once a message's spam flag has been
 * cleared.
 */
package com.skt.prod.oma.oem.spam;

import com.skt.prod.tmessage.business.MessageSyncManager;

final class SpamRefreshRunnable implements Runnable {
    final SpamListProvider owner;

    SpamRefreshRunnable(SpamListProvider spamListProvider) {
        owner = spamListProvider;
    }

    @Override
    public final void run() {
        MessageSyncManager.getInstance().scheduleSync();
    }
}
