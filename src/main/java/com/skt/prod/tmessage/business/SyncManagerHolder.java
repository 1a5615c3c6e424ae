/*
 * Holds the single SyncManager instance, created when this class initializes.
 */
package com.skt.prod.tmessage.business;

final class SyncManagerHolder {
    static final SyncManager instance = new SyncManager();
}
