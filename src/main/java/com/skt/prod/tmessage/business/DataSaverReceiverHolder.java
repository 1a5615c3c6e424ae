/*
 * Lazy holder; creating the instance also registers the receiver on Android 7.0 and later.
 */
package com.skt.prod.tmessage.business;

final class DataSaverReceiverHolder {
    static final DataSaverReceiver instance = new DataSaverReceiver();
}
