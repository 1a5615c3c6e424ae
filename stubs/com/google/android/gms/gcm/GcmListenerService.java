// Stand-in for Play services' GcmListenerService: a service that hands each received push
// (com.google.android.c2dm.intent.RECEIVE) to onMessageReceived(Bundle).
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {
    public void onMessageReceived(Bundle data) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            // Runs onMessageReceived on the main thread, with no sender id; Play services' class
            // runs it on a background thread.
            onMessageReceived(intent.getExtras() != null ? intent.getExtras() : new Bundle());
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
