/*
 * Holds one ContactsCache and, on every broadcast it receives, asks that cache to reload; the
 * intent's action, extras and the context are never read.
 */
package com.skt.prod.tmessage.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the contacts cache when OBSERVER_CONTACT_CHANE is broadcast.
 */
final class ContactChangeReceiver extends BroadcastReceiver {
    final ContactsCache owner;

    ContactChangeReceiver(ContactsCache owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        owner.reload();
    }
}
