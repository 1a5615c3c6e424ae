/*
 * Runs the database backup on a worker thread, then posts ClearCacheUiRunnable to the activity's
 * UI thread.
 */
package com.skt.prod.tmessage.activities.development;

final class ClearCacheTask implements Runnable {
    final ClearCacheConfirmListener parent;

    ClearCacheTask(ClearCacheConfirmListener clearCacheConfirmListener) {
        this.parent = clearCacheConfirmListener;
    }

    @Override
    public final void run() {
        TDevelopmentCommandService.backupDatabase();
        // Dialog and view work must happen on the UI thread, so the dismissal is posted rather
        // than done here.
        this.parent.activity.runOnUiThread(new ClearCacheUiRunnable(this));
    }
}
