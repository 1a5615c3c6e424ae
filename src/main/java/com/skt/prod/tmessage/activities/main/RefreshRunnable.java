/*
 * Dismisses TMainActivity's progress indicator when run, so the dismissal can be scheduled as a
 * Runnable.
 */
package com.skt.prod.tmessage.activities.main;

final class RefreshRunnable implements Runnable {
    final TMainActivity activity;

    RefreshRunnable(TMainActivity tMainActivity) {
        this.activity = tMainActivity;
    }

    @Override
    public final void run() {
        this.activity.dismissProgress();
    }
}
