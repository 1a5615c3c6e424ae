/*
 * Holds the single AppStateManager, created on first read of INSTANCE.
 */
package com.skt.prod.tmessage.business;

final class AppStateManagerHolder {

    static final AppStateManager INSTANCE = new AppStateManager();
}
