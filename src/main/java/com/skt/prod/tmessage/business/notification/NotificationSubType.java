package com.skt.prod.tmessage.business.notification;

/**
 * Why MessageNotifier is asked to show the received-message notification; MessageNotifier gets
 * the value minus 1.
 */
final class NotificationSubType {
    static final int NEW_MESSAGE = 1;
    /** At start-up: the ids are only recorded, nothing is posted. */
    static final int STARTUP = 2;
    /** The repeat alarm. */
    static final int REPEAT = 3;

    private NotificationSubType() { }
}
