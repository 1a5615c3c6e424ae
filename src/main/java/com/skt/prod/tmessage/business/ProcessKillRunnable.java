/*
 * Ends this app's own process when run; UpdateDismissListener posts it after a forced update
 * dialog closes.
 */
package com.skt.prod.tmessage.business;

final class ProcessKillRunnable implements Runnable {

    final UpdateDismissListener dismissListener;

    ProcessKillRunnable(UpdateDismissListener dismissListener) {
        super();
        this.dismissListener = dismissListener;
    }

    @Override
    public void run() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
