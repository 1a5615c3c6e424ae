/*
 * Content observer for the canonical addresses URI that forwards every change to
 * ChangeNotifier.notifyCanonicalChanged; it is built with no Handler, so onChange runs on
 * whichever thread delivers the notification.
 */
package com.skt.prod.tmessage.business;

import android.database.ContentObserver;

final class CanonicalObserver extends ContentObserver {
    final ContentObserverRegistry registry;

    public CanonicalObserver(ContentObserverRegistry registry) {
        super(null);
        this.registry = registry;
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        ChangeNotifier.notifyCanonicalChanged();
    }

    @Override
    public final boolean deliverSelfNotifications() {
        return false;
    }
}
