/*
 * Holds the single CallLogManager, created when this class first loads.
 */
package com.skt.prod.oma.oem.calllog;

final class ManagerHolder {

    static final CallLogManager INSTANCE = new CallLogManager();
}
