/*
 * Posted task that calls stopScanning on the activity it holds when it runs.
 */
package com.skt.prod.tmessage.activities.mediaselector;

final class RefreshRunnable implements Runnable {
    final MediaSelectorBaseActivity activity;

    RefreshRunnable(MediaSelectorBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.stopScanning();
    }
}
