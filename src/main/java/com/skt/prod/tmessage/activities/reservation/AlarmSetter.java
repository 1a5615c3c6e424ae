/*
 * Schedules a wake-up alarm at a wall-clock time when run, and the alarm fires the given
 * PendingIntent. On Marshmallow and later it uses setExactAndAllowWhileIdle, so the alarm is exact
 * and can fire in Doze idle mode. Earlier versions use plain set.
 */
package com.skt.prod.tmessage.activities.reservation;

import android.app.AlarmManager;
import android.app.PendingIntent;

import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.AppServices;

final class AlarmSetter implements Runnable {
    final long time;
    final PendingIntent intent;

    AlarmSetter(long time, PendingIntent intent) {
        this.time = time;
        this.intent = intent;
    }

    @Override
    public final void run() {
        AlarmManager alarmMgr = AppServices.INSTANCE.getAlarmManager();
        if (AppUtils.isMarshmallowOrLater()) {
            alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, intent);
        } else {
            alarmMgr.set(AlarmManager.RTC_WAKEUP, time, intent);
        }
    }
}
