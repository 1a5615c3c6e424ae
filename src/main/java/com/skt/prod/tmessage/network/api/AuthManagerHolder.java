/*
 * Holds the single AuthManager, created when this holder class is first initialized on
 * getInstance.
 */
package com.skt.prod.tmessage.network.api;

final class AuthManagerHolder {
    static final AuthManager INSTANCE = new AuthManager();
}
