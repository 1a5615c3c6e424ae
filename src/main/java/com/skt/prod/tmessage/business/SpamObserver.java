/*
 * Observer for the spam provider's URI, or for the local spam URI when the provider has none. It
 * forwards each change to ChangeNotifier.notifySpamChanged.
 */
package com.skt.prod.tmessage.business;

import android.database.ContentObserver;

final class SpamObserver extends ContentObserver {
    final ContentObserverRegistry registry;

    public SpamObserver(ContentObserverRegistry registry) {
        super(null);
        this.registry = registry;
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        ChangeNotifier.notifySpamChanged();
    }
}
