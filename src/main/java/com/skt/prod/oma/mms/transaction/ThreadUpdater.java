/*
 * Refreshes notifications after a message change. For a threadId of 0 or more, it sends pending
 * notifications when checkCategorizing(false) returns false; otherwise it loads the message by
 * threadId and notifies for it.
 */
package com.skt.prod.oma.mms.transaction;

import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.MessageCache;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.model.ChatMessage;

final class ThreadUpdater implements Runnable {

    final SmsService service;

    private final long threadId;

    ThreadUpdater(final SmsService service, final long threadId) {
        this.service = service;
        this.threadId = threadId;
    }

    @Override
    public final void run() {
        if (threadId > -1) {
            if (!TApplication.checkCategorizing(false)) {
                MessageCache.getInstance().sendPendingNotifications();
            } else {
                final ChatMessage msg = MessageDao.getMessageById(threadId);

                MessageCache.getInstance().notifyMessage(msg);
            }
        }
    }

}
