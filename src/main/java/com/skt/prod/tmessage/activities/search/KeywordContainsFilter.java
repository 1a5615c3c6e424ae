package com.skt.prod.tmessage.activities.search;

/**
 * 키워드 포함 필터
 * KeywordContainsFilter - 키워드 포함 필터
 */
final class KeywordContainsFilter implements MessageFilter {
    final String keyword;

    KeywordContainsFilter(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public boolean matches(String term) {
        // The stored keyword must contain the given term, not the other way round.
        return keyword.contains(term);
    }
}
