package com.skt.prod.tmessage.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * ChangeNotifier's receiver: a broadcast whose action is a notifier key resumes that key's
 * throttled notifier.
 */
final class ChangeNotifierReceiver extends BroadcastReceiver {
    final ChangeNotifier owner;

    ChangeNotifierReceiver(ChangeNotifier owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        owner.resume(intent.getAction());
    }
}
