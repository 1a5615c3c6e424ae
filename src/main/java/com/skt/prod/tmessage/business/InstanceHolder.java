package com.skt.prod.tmessage.business;

/**
 * Holder for the {@link MessageSyncManager} singleton.
 */
final class InstanceHolder {
    /**
     * Built on first use of this class. The JVM initializes a class once, so one manager exists.
     */
    static final MessageSyncManager instance = new MessageSyncManager();
}
