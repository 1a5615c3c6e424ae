/*
 * Runnable that SearchHandler posts to the application handler. It delivers the memo search
 * results to the owner's onDetailsFound, and checks for the listener when it runs, so a listener
 * cleared in between drops the result.
 */
package com.skt.prod.tmessage.activities.search;

import java.util.ArrayList;

/**
 * 상세 결과 UI 콜백
 * DetailsResultTask - 상세 결과 UI 콜백
 */
final class DetailsResultTask implements Runnable {
    final SearchHandler handler;
    final ArrayList items;
    final String[] keywords;

    DetailsResultTask(SearchHandler handler, ArrayList items, String[] keywords) {
        this.handler = handler;
        this.items = items;
        this.keywords = keywords;
    }

    @Override
    public final void run() {
        if (handler.owner.listener != null) {
            handler.owner.listener.onDetailsFound(items);
        }
    }
}
