package com.skt.prod.comm.lib.util;

import android.text.SpannableStringBuilder;

/**
 * 강조 검색 결과
 */
public final class HighlightResult {
    /**
     * 검색 조건과 매칭 되었는지 여부
     */
    public boolean matched = false;
    /**
     * 강조 처리된 결과
     */
    public SpannableStringBuilder result;
}
