/*
 * Turns changes on DatabaseUris.reservedUri into an in-process broadcast with action
 * OBSERVER_RESERVATION_MESSAGE_CHANGE, sent through LocalBroadcastManager.
 */
package com.skt.prod.tmessage.business;

import android.content.Intent;
import android.database.ContentObserver;
import android.support.v4.content.LocalBroadcastManager;

import com.skt.prod.tmessage.application.TApplication;

final class ReservationObserver extends ContentObserver {
    final ContentObserverRegistry registry;

    public ReservationObserver(ContentObserverRegistry registry) {
        super(null);
        this.registry = registry;
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // The intent carries no URI or extras, so receivers learn only that reservation data
        // changed.
        Intent intent = new Intent(
                "OBSERVER_RESERVATION_MESSAGE_CHANGE");
        LocalBroadcastManager.getInstance(
                TApplication.getInstance()).sendBroadcast(intent);
    }
}
