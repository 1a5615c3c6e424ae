/*
 * Rebuilds YorumPlusManager's sender cache from the database on the caller's thread. The map is
 * cleared, then every stored sender is put under its thread id. Between these steps getSender
 * finds the map empty and falls back to SenderDao.
 */
package com.skt.prod.tmessage.yorumplus;

import com.skt.prod.tmessage.yorumplus.database.message.SenderDao;
import com.skt.prod.tmessage.yorumplus.database.model.YorumPlusSenderModel;

import java.util.ArrayList;

final class SenderCacheRefresher implements Runnable {
    final YorumPlusManager manager;

    SenderCacheRefresher(YorumPlusManager manager) {
        this.manager = manager;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.manager.senderCache.clear();
        ArrayList<YorumPlusSenderModel> allSenders = SenderDao.getAll();
        for (int i = 0; i < allSenders.size(); i++) {
            YorumPlusSenderModel sender = allSenders.get(i);
            this.manager.senderCache.put(sender.threadId, sender);
        }
    }
}
