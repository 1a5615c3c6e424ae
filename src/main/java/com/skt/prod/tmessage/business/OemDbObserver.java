/*
 * Observer attached to ObservedUris.HelpUri and its descendants. It calls
 * ChangeNotifier.notifyOemDbChanged on each change and reports false for self notifications.
 */
package com.skt.prod.tmessage.business;

import android.database.ContentObserver;

final class OemDbObserver extends ContentObserver {
    final ContentObserverRegistry registry;

    public OemDbObserver(ContentObserverRegistry registry) {
        super(null);
        this.registry = registry;
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        ChangeNotifier.notifyOemDbChanged();
    }

    @Override
    public final boolean deliverSelfNotifications() {
        return false;
    }
}
