/*
 * Matches a keyword against one fixed value using only HangulSearch.containsInitials, with no
 * plain substring check.
 */
package com.skt.prod.tmessage.activities.search;

import com.skt.prod.comm.lib.util.HangulSearch;

/**
 * 값 일치 필터
 * ExactMatchFilter - 값 일치 필터
 */
final class ExactMatchFilter implements MessageFilter {
    /**
     * Text searched on every call; set once by the constructor.
     */
    final String value;

    ExactMatchFilter(String value) {
        this.value = value;
    }

    @Override
    public boolean matches(String keyword) {
        return HangulSearch.containsInitials(value, keyword);
    }
}
