package com.skt.prod.tmessage.business;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.application.TApplication;

import java.util.ArrayList;
import java.util.concurrent.Callable;

final class MessageLoadTask implements Callable {
    final MessageCache cache;

    MessageLoadTask(MessageCache cache) {
        this.cache = cache;
    }

    @Override
    public final Object call() {
        return loadAndPublish();
    }

    private ArrayList loadAndPublish() {
        ArrayList messages = MessageCache.loadMessages(1000);

        // The list is cleared and refilled under one lock, so readers holding it see either the
        // whole old list or the whole new one. An empty load leaves it cleared.
        synchronized (cache.cachedMessages) {
            cache.cachedMessages.clear();
            if (!TextValidator.isEmpty(messages)) {
                cache.cachedMessages.addAll(messages);
            }
        }

        synchronized (MessageCache.lock) {
            // Called with MessageCache.lock held, after the new list is in place.
            cache.pendingLoad = null;
        }

        // Posted once the new list is in place and pendingLoad is cleared, so a reload requested
        // meanwhile starts a fresh load.
        TApplication app = TApplication.getInstance();
        app.getHandler().post(new ReloadRunnable(this));

        return messages;
    }
}
