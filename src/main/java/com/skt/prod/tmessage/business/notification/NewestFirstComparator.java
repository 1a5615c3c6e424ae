/*
 * Sorts ChatMessage objects by descending timestamp, with nulls placed last, so the handler can
 * take element 0 as the newest.
 */
package com.skt.prod.tmessage.business.notification;

import com.skt.prod.tmessage.model.ChatMessage;

import java.util.Comparator;

final class NewestFirstComparator implements Comparator {
    @Override
    public final int compare(Object lhs, Object rhs) {
        ChatMessage first = (ChatMessage) lhs;
        ChatMessage second = (ChatMessage) rhs;
        if (first == null && second == null) {
            return 0;
        }
        if (first == null) {
            return 1;
        }
        if (second == null) {
            return -1;
        }
        long firstTime = first.getTimestamp();
        long secondTime = second.getTimestamp();
        // E.g. timestamps 200 and 100 give -1, so the message at 200 comes first.
        if (firstTime > secondTime) {
            return -1;
        }
        return firstTime < secondTime ? 1 : 0;
    }
}
