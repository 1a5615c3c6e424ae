/*
 * Callable that tests one conversation against the search keywords through the static
 * SearchManager.matchesContact. It returns the conversation itself on a match and null otherwise.
 */
package com.skt.prod.tmessage.activities.search;

import com.skt.prod.tmessage.model.ConversationItem;

import java.util.concurrent.Callable;

/**
 * 단일 항목 매칭 콜러블
 * MatchItemCallable - 단일 항목 매칭 콜러블
 */
final class MatchItemCallable implements Callable {
    final SearchManager owner;
    final ConversationItem item;
    final String[] keywords;

    MatchItemCallable(SearchManager owner, ConversationItem item, String[] keywords) {
        this.owner = owner;
        this.item = item;
        this.keywords = keywords;
    }

    @Override
    public final Object call() {
        if (SearchManager.matchesContact(item, keywords)) {
            return item;
        }
        return null;
    }
}
