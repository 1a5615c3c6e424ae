/*
 * Handles incoming GCM messages. Each message is processed while holding a wake lock, and its
 * "payload" string is passed to PushMessageHandler.handlePushJson. The lock is released in a
 * finally block, so a handler that throws still lets the device sleep.
 */
package com.skt.prod.tmessage.push.gcm;

import android.os.Bundle;
import android.os.PowerManager;

import com.skt.prod.tmessage.business.AppServices;
import com.skt.prod.tmessage.business.PushMessageHandler;

public class GCMService extends com.google.android.gms.gcm.GcmListenerService {
    /**
     * One lock is shared by every call and created lazily on the first acquire. The static
     * synchronized helpers guard both its creation and its release.
     */
    private static PowerManager.WakeLock wakeLock;

    private static synchronized void acquireWakeLock() {
        if (wakeLock == null) {
            wakeLock = AppServices.INSTANCE.getPowerManager().newWakeLock(1, "GCMService");
        }
        wakeLock.acquire();
    }

    private static synchronized void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override // com.google.android.gms.gcm.GcmListenerService
    public final void onMessageReceived(Bundle data) {
        data.getString("message");
        try {
            acquireWakeLock();
            // In safe mode the message is dropped, but the finally block still releases the lock.
            if (!AppServices.INSTANCE.getPackageManager().isSafeMode()) {
                if (data != null) {
                    String payload = "";
                    // If reading the extras throws, payload stays "" and is still passed on.
                    try {
                        payload = data.getString("payload");
                        data.getString("collapse_key");
                    } catch (Exception e) {
                    }
                    PushMessageHandler.getInstance();
                    PushMessageHandler.handlePushJson(payload);
                }
            }
        } finally {
            releaseWakeLock();
        }
    }
}
