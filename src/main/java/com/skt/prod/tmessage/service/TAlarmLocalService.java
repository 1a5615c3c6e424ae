/*
 * Runs alarm-triggered jobs on an IntentService thread. startAlarmService takes a shared wake lock
 * before starting the service, and onHandleIntent releases it when the job ends, whether it
 * succeeds or throws. The handled actions update push tokens, retry GCM registration through
 * GcmRegistrationHelper, and queue a daily stat report.
 */
package com.skt.prod.tmessage.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.PowerManager;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.AppServices;
import com.skt.prod.tmessage.business.stat.DailyTask;
import com.skt.prod.tmessage.business.stat.StatReporter;
import com.skt.prod.tmessage.push.PushManager;
import com.skt.prod.tmessage.push.gcm.GcmRegistrationHelper;

public class TAlarmLocalService extends IntentService {
    private static PowerManager.WakeLock wakeLock;

    /**
     * Callers should enter through here so each handled intent has a matching acquire. The lock is
     * taken before startService so the device stays awake until onHandleIntent runs.
     */
    public static void startAlarmService(Intent intent) {
        acquireWakeLock();
        intent.setClass(TApplication.getInstance(), TAlarmLocalService.class);
        TApplication.getInstance().startService(intent);
    }

    private static synchronized void acquireWakeLock() {
        if (wakeLock == null) {
            wakeLock = AppServices.INSTANCE.getPowerManager().newWakeLock(1, "TAlarmLocalService");
        }
        wakeLock.acquire();
    }

    private static synchronized void releaseWakeLock() {
        // The isHeld check keeps release from being called on a lock that is not held, for example
        // when an intent arrives without a matching acquire.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    public TAlarmLocalService() {
        super(TAlarmLocalService.class.getName());
    }

    /**
     * The name argument is ignored; both constructors pass the class name.
     */
    public TAlarmLocalService(String name) {
        super(TAlarmLocalService.class.getName());
    }

    @Override // android.app.IntentService
    protected final void onHandleIntent(Intent intent) {
        if (intent != null) {
            try {
                String action = intent.getAction();
                if (!TextValidator.isEmpty(action)) {
                    if ("com.skt.prod.tmessage.ALARM_UPDATE_PUSH_TOKEN".equals(action)) {
                        String aomToken = intent.getStringExtra("aom_token");
                        String gcmToken = intent.getStringExtra("gcm_token");
                        // Passes true as the third argument, where RegistrationIntentService
                        // passes false.
                        PushManager.getInstance().updateRegistration(aomToken, gcmToken, true);
                    } else if ("com.skt.prod.tmessage.GCM_RETRY".equals(action)) {
                        GcmRegistrationHelper.getInstance().checkPlayServicesAndRegister();
                    } else if ("com.skt.prod.tmessage.ALARM_REPORT_CLIENT_STAT".equals(action)) {
                        StatReporter instance = StatReporter.getInstance();
                        instance.worker.enqueue(new DailyTask(instance));
                    }
                }
            } catch (Throwable th) {
                releaseWakeLock();
                throw th;
            }
        }
        releaseWakeLock();
    }
}
