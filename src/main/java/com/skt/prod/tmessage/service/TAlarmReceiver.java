package com.skt.prod.tmessage.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarm broadcasts (com.skt.prod.tmessage.ALARM_UPDATE_PUSH_TOKEN, GCM_RETRY,
 * ALARM_REPORT_CLIENT_STAT) and hands them to TAlarmLocalService, which does the work under a
 * wake lock.
 */
public class TAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction() != null) {
            TAlarmLocalService.startAlarmService(new Intent(intent));
        }
    }
}
