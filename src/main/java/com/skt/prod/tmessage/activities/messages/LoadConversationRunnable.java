/*
 * Prepares the evaluation header for one address while holding the fragment's syncLock. It removes
 * the address from ConversationCache and may start a number sync. If the address is blocked, it
 * posts the stored spam record for PostLoadRunnable; otherwise it asks UserReportNumberInfoManager
 * for a report, which LoadCallback handles. The fragment's headerRequested flag is shared state
 * that limits the sync to the first run.
 */
package com.skt.prod.tmessage.activities.messages;

import com.skt.prod.comm.lib.util.NetworkHelper;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.BlockListManager;
import com.skt.prod.tmessage.business.SyncManager;
import com.skt.prod.tmessage.business.UserReportNumberInfoManager;
import com.skt.prod.tmessage.cache.ConversationCache;
import com.skt.prod.tmessage.database.model.SpamAddressModel;

final class LoadConversationRunnable implements Runnable {
    final TMessagesFragment fragment;
    final String address;

    LoadConversationRunnable(TMessagesFragment fragment, String address) {
        this.fragment = fragment;
        this.address = address;
    }

    @Override
    public final void run() {
        // begin synchronized(syncLock)
        synchronized (this.fragment.syncLock) {
            // The returned instance is unused; removeByAddress is called statically.
            ConversationCache.getInstance();
            // A sync starts only when nothing was removed from the cache, the network is available
            // and no header was requested before; later runs skip it because the flag is set just
            // below.
            if (!ConversationCache.removeByAddress(this.address) && NetworkHelper.isNetworkAvailable() && !this.fragment.headerRequested) {
                SyncManager.getInstance().syncNumber(this.address);
            }
            this.fragment.headerRequested = true;
            if (BlockListManager.getInstance().isBlocked(this.address, true)) {
                SpamAddressModel tempThread = BlockListManager.getInstance().getSpamAddress(this.address, true);
                // The spam record goes through the application handler, so showCheatHeader runs on
                // that handler's thread rather than on this one.
                TApplication.getInstance().getHandler().post(new PostLoadRunnable(this, tempThread));
            } else {
                UserReportNumberInfoManager.getInstance().requestReportNumber(this.address, new LoadCallback(this));
            }
        }
        // end synchronized(syncLock)
    }
}
