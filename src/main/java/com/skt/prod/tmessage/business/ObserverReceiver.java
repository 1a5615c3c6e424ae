package com.skt.prod.tmessage.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * MessageSyncManager's local receiver: a change of the system message store, of the spam
 * messages, or the end of the first import queues a sync.
 */
final class ObserverReceiver extends BroadcastReceiver {
    final MessageSyncManager owner;

    ObserverReceiver(MessageSyncManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        owner.scheduleSync();
    }
}
