package com.skt.prod.tmessage.business;

/**
 * Holder for the {@link ContentObserverRegistry} singleton.
 */
public final class ObserverRegistryHolder {
    /**
     * Built on first use of this class. The JVM initializes a class once, so one registry exists.
     */
    public static final ContentObserverRegistry instance = new ContentObserverRegistry();
}
