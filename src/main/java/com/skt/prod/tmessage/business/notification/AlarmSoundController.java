/*
 * Static alarm hooks called by the notification handler; playAlarm cancels notification 999
 * through the inherited helper.
 */
package com.skt.prod.tmessage.business.notification;

final class AlarmSoundController extends NotificationHelper {
    AlarmSoundController() {
    }

    static void playAlarm() {
        cancelNotification(999);
    }

    static void stopAlarm() {
    }

    static void resetAlarm() {
    }
}
