package com.skt.prod.tmessage.activities.search;

/**
 * 키워드 기반 아이템 필터 인터페이스
 * MessageFilter - 키워드 기반 아이템 필터 인터페이스
 */
interface MessageFilter {
    /**
     * Returns true when the keyword matches this filter's label or text.
     */
    boolean matches(String keyword);
}
