package com.skt.prod.tmessage.activities.search;

/**
 * 텍스트 포함 필터
 * TextContainsFilter - 텍스트 포함 필터
 */
final class TextContainsFilter implements MessageFilter {
    final String text;

    TextContainsFilter(String text) {
        this.text = text;
    }

    @Override
    public boolean matches(String term) {
        // Case-sensitive substring test of the term within the stored text.
        return text.contains(term);
    }
}
