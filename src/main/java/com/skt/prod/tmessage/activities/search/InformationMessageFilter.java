/*
 * Matches a keyword against the information-message label from resources. It accepts either a
 * HangulSearch initials match or a plain substring match.
 */
package com.skt.prod.tmessage.activities.search;

import com.skt.prod.comm.lib.util.HangulSearch;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;

/**
 * 정보성 메시지 필터
 * InformationMessageFilter - 정보성 메시지 필터
 */
final class InformationMessageFilter implements MessageFilter {
    @Override
    public boolean matches(String keyword) {
        // The label is fetched from resources on each call, once for each side of the OR.
        return HangulSearch.containsInitials(TApplication.getInstance().getString(R.string.information_message), keyword)
               || TApplication.getInstance().getString(R.string.information_message).contains(keyword);
    }
}
