/*
 * Resolves the address for itemId through ConversationCache, passing true as the second argument.
 * It then posts an OpenMessagesTask to the application handler, carrying the address and this task
 * itself, so the activity, itemId and model stay reachable from it.
 */
package com.skt.prod.tmessage.activities.newmessage;

import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.cache.ConversationCache;
import com.skt.prod.tmessage.model.ChatMessage;

final class MessageLookupTask
        implements Runnable {

    final NewMessageActivity activity;
    final long itemId;
    final ChatMessage model;

    MessageLookupTask(NewMessageActivity activity, long itemId, ChatMessage model) {
        this.activity = activity;
        this.itemId = itemId;
        this.model = model;
    }

    @Override
    public final void run () {
        String address = ConversationCache.getInstance().resolveAddress(this.itemId, true);
        TApplication.getInstance().getHandler().post(new OpenMessagesTask(this, address));
    }

}
