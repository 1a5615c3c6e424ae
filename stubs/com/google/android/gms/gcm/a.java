// Stand-in for Play services' GcmListenerService (obfuscated "com.google.android.gms.gcm.a"):
// a service that hands each received push (com.google.android.c2dm.intent.RECEIVE) to a(Bundle),
// the app's onMessageReceived.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class a extends Service {
    public void a(Bundle data) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            a(intent.getExtras() != null ? intent.getExtras() : new Bundle());
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
