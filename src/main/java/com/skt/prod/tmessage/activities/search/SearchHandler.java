/*
 * Handler that does search work for SearchManager on the looper it is given. Message 1001 loads
 * the cached messages into owner.items. Message 1000 takes the query string from obj, splits it
 * into keywords and runs the contact, message and memo searches in turn. Each result list is
 * posted to the application handler as its own task, followed by a SearchDoneTask.
 */
package com.skt.prod.tmessage.activities.search;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.MessageCache;

import java.util.ArrayList;

/**
 * 메시지 루프에서 검색 및 로딩 처리
 * SearchHandler - 메시지 루프에서 검색 및 로딩 처리
 */
final class SearchHandler extends Handler {
    final SearchManager owner;

    SearchHandler(SearchManager owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }

        switch (msg.what) {
            case 1001:
                // 캐시 로딩 처리
                owner.items = MessageCache.getInstance().loadMessages(1011);
                break;

            case 1000:
                String query = (String) msg.obj;
                String[] keywords = SearchManager.splitKeywords(query);

                // 연락처 결과
                ArrayList<SearchItem> contacts = owner.searchAll(keywords);
                TApplication.getInstance().getHandler().post(new ContactsResultTask(this, contacts, keywords));

                // 메시지 결과
                ArrayList<SearchItem> msgTitles = SearchManager.searchMessages(keywords);
                TApplication.getInstance().getHandler().post(new MessagesResultTask(this, msgTitles, keywords));

                // 상세 결과
                ArrayList<SearchItem> detailResults = SearchManager.searchMemos(keywords);
                TApplication.getInstance().getHandler().post(new DetailsResultTask(this, detailResults, keywords));

                // Posted last, after all three result tasks. Its run calls the listener's
                // onSearchStarted.
                TApplication.getInstance().getHandler().post(new SearchDoneTask(this));
                break;

            default:
                break;
        }
    }
}
