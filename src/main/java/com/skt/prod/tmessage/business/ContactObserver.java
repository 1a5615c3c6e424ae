/*
 * Relays contacts changes to the rest of the app as a local broadcast with action
 * OBSERVER_CONTACT_CHANE. Receivers must match that exact string.
 */
package com.skt.prod.tmessage.business;

import android.content.Intent;
import android.database.ContentObserver;
import android.support.v4.content.LocalBroadcastManager;

import com.skt.prod.tmessage.application.TApplication;

final class ContactObserver extends ContentObserver {
    final ContentObserverRegistry registry;

    public ContactObserver(ContentObserverRegistry registry) {
        super(null);
        this.registry = registry;
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Intent intent = new Intent("OBSERVER_CONTACT_CHANE");
        // LocalBroadcastManager keeps the intent inside this app's process. No URI or extras are
        // attached, so receivers learn only that something changed.
        LocalBroadcastManager.getInstance(
                TApplication.getInstance()).sendBroadcast(intent);
    }

    @Override
    public final boolean deliverSelfNotifications() {
        return false;
    }
}
