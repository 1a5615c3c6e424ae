/*
 * Closes the progress dialog after the backup. It reaches the activity through ClearCacheTask and
 * then ClearCacheConfirmListener.
 */
package com.skt.prod.tmessage.activities.development;

final class ClearCacheUiRunnable implements Runnable {
    final ClearCacheTask parent;

    ClearCacheUiRunnable(ClearCacheTask clearCacheTask) {
        this.parent = clearCacheTask;
    }

    @Override
    public final void run() {
        this.parent.parent.activity.dismissProgressDialog();
    }
}
