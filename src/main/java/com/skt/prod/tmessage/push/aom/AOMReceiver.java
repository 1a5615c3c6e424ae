package com.skt.prod.tmessage.push.aom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the AOM push client's broadcasts (com.skt.aom.intent.receive.*) and the package
 * added/removed broadcasts and hands them to AOMService, which handles them under a wake lock.
 */
public class AOMReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction() != null) {
            AOMService.start(context, new Intent(intent));
        }
    }
}
