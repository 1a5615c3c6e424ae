/*
 * Holds the single MessageListCache, which is created when this class is first loaded.
 */
package com.skt.prod.tmessage.activities.messages;

final class InstanceHolder {
    static final MessageListCache INSTANCE = new MessageListCache();
}
