/*
 * Matches a keyword against the no-sender-number label from resources. It accepts either a
 * HangulSearch initials match or a plain substring match.
 */
package com.skt.prod.tmessage.activities.search;

import com.skt.prod.comm.lib.util.HangulSearch;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;

/**
 * 발신번호 없음 필터
 * NoSenderNumberFilter - 발신번호 없음 필터
 */
final class NoSenderNumberFilter implements MessageFilter {
    @Override
    public boolean matches(String keyword) {
        // The label is fetched from resources on each call, once for each side of the OR.
        return HangulSearch.containsInitials(TApplication.getInstance().getString(R.string.no_sender_number), keyword)
               || TApplication.getInstance().getString(R.string.no_sender_number).contains(keyword);
    }
}
