/*
 * Observer registered on the cell broadcast URI. On each change it calls
 * ChangeNotifier.notifyConversationChanged, but only when DeviceProfile.isFoxconn() is true; on
 * other devices the change is ignored.
 */
package com.skt.prod.tmessage.business;

import android.database.ContentObserver;

import com.skt.prod.comm.lib.device.DeviceProfile;

final class ConfigObserver extends ContentObserver {
    final ContentObserverRegistry registry;

    public ConfigObserver(ContentObserverRegistry registry) {
        super(null);
        this.registry = registry;
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);

        if (DeviceProfile.isFoxconn()) {
            ChangeNotifier.notifyConversationChanged();
        }
    }
}
