/*
 * Holds the single ChangeNotifier, created on first read of INSTANCE.
 */
package com.skt.prod.tmessage.business;

final class ChangeNotifierHolder {

    static final ChangeNotifier INSTANCE = new ChangeNotifier();
}
