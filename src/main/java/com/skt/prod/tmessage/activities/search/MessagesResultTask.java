/*
 * Runnable that SearchHandler posts to the application handler. It passes the message search
 * results to the owner's onMessagesFound, and looks up the listener only when it runs.
 */
package com.skt.prod.tmessage.activities.search;

import java.util.ArrayList;

/**
 * 메시지 결과 UI 콜백
 * MessagesResultTask - 메시지 결과 UI 콜백
 */
final class MessagesResultTask implements Runnable {
    final SearchHandler handler;
    final ArrayList items;
    final String[] keywords;

    MessagesResultTask(SearchHandler handler, ArrayList items, String[] keywords) {
        this.handler = handler;
        this.items = items;
        this.keywords = keywords;
    }

    @Override
    public final void run() {
        if (handler.owner.listener != null) {
            handler.owner.listener.onMessagesFound(items);
        }
    }
}
