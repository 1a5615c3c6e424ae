package com.skt.prod.tmessage.activities.search;

/**
 * 검색 완료 UI 콜백
 * SearchDoneTask - 검색 완료 UI 콜백
 */
final class SearchDoneTask implements Runnable {
    final SearchHandler handler;

    SearchDoneTask(SearchHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        // Posted after the three result tasks, so this call arrives after all three lists.
        if (handler.owner.listener != null) {
            handler.owner.listener.onSearchStarted();
        }
    }
}
