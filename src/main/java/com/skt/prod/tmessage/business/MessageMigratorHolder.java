package com.skt.prod.tmessage.business;

/**
 * Holder for the {@link MessageMigrator} singleton.
 */
final class MessageMigratorHolder {
    /**
     * Built on first use of this class. The JVM initializes a class once, so one migrator exists.
     */
    static final MessageMigrator instance = new MessageMigrator();
}
