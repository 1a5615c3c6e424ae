package com.skt.prod.tmessage.activities.messages;

/**
 * Which button of a bubble's action area an action uses: PRIMARY the left (or only) one,
 * SECONDARY the right one.
 */
public final class MessageActionType {
    public static final int PRIMARY = 0;
    public static final int SECONDARY = 1;
}
