/*
 * Background task that loads page 0 of a conversation's messages. It stores the list in the
 * cache's loadedMessages under that conversation before returning it, so takeMessages can read the
 * list once the Future completes.
 */
package com.skt.prod.tmessage.activities.messages;

import java.util.ArrayList;
import java.util.concurrent.Callable;

final class MessageListLoader implements Callable {
    final MessageListCache cache;
    final ConversationInfo conversationInfo;

    MessageListLoader(MessageListCache cache, ConversationInfo conversationInfo) {
        this.cache = cache;
        this.conversationInfo = conversationInfo;
    }

    @Override
    public Object call() {
        return loadMessages();
    }

    private ArrayList loadMessages() {
        ArrayList loadMessages = this.conversationInfo.loadMessages(0);
        synchronized (this.cache.loadedMessages) {
            this.cache.loadedMessages.put(this.conversationInfo, loadMessages);
        }
        return loadMessages;
    }
}
