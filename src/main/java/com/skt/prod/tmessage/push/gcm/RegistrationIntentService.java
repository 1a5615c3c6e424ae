/*
 * Fetches a GCM token in the background and reports it to PushManager. The code in
 * PLAY_SERVICE_CHECK_RESULT chooses between InstanceID and the older GoogleCloudMessaging
 * registration. Success resets the retry interval to 30000 ms. Any failure clears a stored
 * registration through PushManager. A SERVICE_NOT_AVAILABLE failure also schedules a GCM_RETRY
 * alarm and doubles the interval.
 */
package com.skt.prod.tmessage.push.gcm;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.AppServices;
import com.skt.prod.tmessage.push.PushManager;

public class RegistrationIntentService extends IntentService {
    private final Object lock;

    public RegistrationIntentService() {
        super("");
        this.lock = new Object();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            synchronized (this.lock) {
                // Intents with no extras, or with no code (read as the -1 default), are ignored.
                if (intent != null && intent.getExtras() != null) {
                    int playServicesCheck = intent.getIntExtra("PLAY_SERVICE_CHECK_RESULT", -1);
                    if (playServicesCheck != -1) {
                        String token;
                        if (playServicesCheck == 0) {
                            token = InstanceID.getInstance(this)
                                    .getToken(getString(R.string.gcm_defaultSenderId), "GCM", null);
                        } else {
                            // Any code other than 0 or 2 returns here without touching the retry
                            // interval.
                            if (playServicesCheck != 2) {
                                return;
                            }
                            token = GoogleCloudMessaging.getInstance(this).register(getString(R.string.gcm_defaultSenderId));
                        }
                        AppPreferences preferences = AppPreferences.getInstance();
                        // An empty token is not sent, but the interval is still reset.
                        if (!TextValidator.isEmpty(token)) {
                            PushManager.getInstance().updateRegistration(null, token, false);
                        }
                        preferences.setGcmRetryInterval(30000L);
                    }
                }
            }
        } catch (Exception e) {
            AppPreferences preferences = AppPreferences.getInstance();
            // Reports an empty GCM token only when a registration id is stored, so an already
            // empty state is not sent again.
            if (!TextValidator.isEmpty(GcmRegistrationHelper.getInstance().settings.getGcmRegistrationId())) {
                PushManager.getInstance().updateRegistration(null, "", false);
            }
            if ("SERVICE_NOT_AVAILABLE".equals(e.getMessage())) {
                long retryInterval = AppPreferences.getInstance()
                        .getLong("preference_key_gcm_registration_retry_interval", 30000L);
                Intent retryIntent = new Intent("com.skt.prod.tmessage.GCM_RETRY");
                PendingIntent broadcast = PendingIntent.getBroadcast(TApplication.getInstance(), 0, retryIntent, 0);
                AlarmManager alarmManager = AppServices.INSTANCE.getAlarmManager();
                // This is a wall-clock time with RTC_WAKEUP. On Marshmallow and above the alarm
                // can still fire while the device is idle.
                long triggerAt = System.currentTimeMillis() + retryInterval;
                if (AppUtils.isMarshmallowOrLater()) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, broadcast);
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, broadcast);
                }
                // The retry interval doubles until it reaches 30 minutes
                long nextInterval = retryInterval < 1800000L ? retryInterval * 2L : retryInterval;
                AppPreferences.getInstance().setGcmRetryInterval(nextInterval);
            } else {
                // Other failures restart the backoff at 30000 ms and schedule no retry.
                preferences.setGcmRetryInterval(30000L);
            }
        }
    }
}
