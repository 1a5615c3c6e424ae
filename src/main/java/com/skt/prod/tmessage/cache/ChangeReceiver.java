package com.skt.prod.tmessage.cache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears OBSERVER_CANONICAL_CHANGE and CONTACT_UPDATE and has the cache queue its refresh tasks.
 */
final class ChangeReceiver extends BroadcastReceiver {
    final ConversationCache owner;

    ChangeReceiver(ConversationCache owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        owner.scheduleRefresh();
    }
}
