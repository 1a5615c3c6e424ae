/*
 * Kills this app's own process; handleAuthFailure posts it 500 ms after finishing the app's other
 * tasks.
 */
package com.skt.prod.tmessage.application;

import android.os.Process;

final class KillProcessTask implements Runnable {
    final TApplication app;
    KillProcessTask(TApplication app) {
        this.app = app;
    }
    @Override
    public void run() {
        Process.killProcess( Process.myPid() );
    }
}
