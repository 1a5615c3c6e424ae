/*
 * Lazy holder: the JVM builds the single MessageNotificationManager on first access to this class.
 */
package com.skt.prod.tmessage.business.notification;

final class InstanceHolder {
    static final MessageNotificationManager INSTANCE = new MessageNotificationManager();

    InstanceHolder() {
    }
}
