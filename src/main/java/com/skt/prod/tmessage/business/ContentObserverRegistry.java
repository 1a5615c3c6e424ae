/*
 * Owns one instance of each of the app's content observers and attaches them to the
 * ContentResolver of TApplication. register() hooks each observer to its URI and chooses between
 * the spam provider's URI and the local fallback. It adds the cell broadcast observer only on
 * Foxconn devices, then schedules a ConversationCache refresh. Every observer keeps a reference
 * back to this registry.
 */
package com.skt.prod.tmessage.business;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.ContactsContract;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.oma.ObservedUris;
import com.skt.prod.oma.oem.spam.DeviceProvider;
import com.skt.prod.oma.oem.spam.MessageStore;
import com.skt.prod.oma.oem.spam.ProviderFactory;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.cache.ConversationCache;
import com.skt.prod.tmessage.database.DatabaseUris;

/**
 * Singleton that registers all {@code ContentObserver} instances.
 */
public final class ContentObserverRegistry {
    private ContentResolver contentResolver = null;

    private final ContactObserver contactObserver = new ContactObserver(this);
    private final OemDbObserver oemDbObserver = new OemDbObserver(this);
    private final CanonicalObserver canonicalObserver = new CanonicalObserver(this);
    private final ReservationObserver reservationObserver = new ReservationObserver(this);
    private final SpamObserver spamObserver = new SpamObserver(this);
    private final ConfigObserver configObserver = new ConfigObserver(this);

    ContentObserverRegistry() {
        // The resolver is taken at construction, so TApplication.getInstance() must already be
        // available when ObserverRegistryHolder is first touched.
        contentResolver = TApplication.getInstance().getContentResolver();
    }

    /**
     * Registers all content observers.
     */
    public final void register() {
        // Only this registration passes true, so changes under any descendant of
        // ObservedUris.HelpUri also reach oemDbObserver. The other observers fire for their exact
        // URI only.
        contentResolver.registerContentObserver(
                ObservedUris.HelpUri, true, oemDbObserver);

        // Contacts observer
        contentResolver.registerContentObserver(
                ContactsContract.Contacts.CONTENT_URI, false, contactObserver);

        // Canonical addresses observer
        contentResolver.registerContentObserver(
                DatabaseUris.canonicalAddressesUri, false, canonicalObserver);

        // Reservation observer
        contentResolver.registerContentObserver(
                DatabaseUris.reservedUri, false, reservationObserver);

        // Spam provider observer; falls back to the local URI when the provider has none
        DeviceProvider provider = ProviderFactory.createProvider();
        Uri contentUri = provider.getContentUri();

        // The spam observer gets exactly one URI: the provider's URI if it has one, otherwise
        // DatabaseUris.localSpamUri.
        if (contentUri == null) {
            contentResolver.registerContentObserver(
                    DatabaseUris.localSpamUri, false, spamObserver);
        } else {
            contentResolver.registerContentObserver(
                    contentUri, false, spamObserver);
        }

        if (DeviceProfile.isFoxconn()) {
            contentResolver.registerContentObserver(
                    MessageStore.CELL_BROADCAST_URI, false, configObserver);
        }

        // Runs on every call to register, after all observers are attached.
        ConversationCache.getInstance().scheduleRefresh();
    }
}
