package com.skt.prod.tmessage.business.notification;

import com.skt.prod.tmessage.model.ChatMessage;

import java.util.Comparator;

/**
 * Sorts newest timestamp first and null entries last; equal timestamps compare as 0. For example,
 * timestamps 200 and 100 sort as 200, 100.
 */
final class NewestFirstComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        ChatMessage chatMessage = (ChatMessage) obj;
        ChatMessage chatMessage2 = (ChatMessage) obj2;
        if (chatMessage == null && chatMessage2 == null) {
            return 0;
        }
        if (chatMessage == null) {
            return 1;
        }
        if (chatMessage2 == null) {
            return -1;
        }
        long b = chatMessage.getTimestamp();
        long b2 = chatMessage2.getTimestamp();
        if (b > b2) {
            return -1;
        }
        return b < b2 ? 1 : 0;
    }
}
