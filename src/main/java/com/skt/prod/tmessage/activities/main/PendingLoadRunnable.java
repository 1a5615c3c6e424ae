/*
 * Shows the footer, with true as the second argument, when run; edit mode is checked when the
 * runnable runs, not when it is posted.
 */
package com.skt.prod.tmessage.activities.main;

final class PendingLoadRunnable implements Runnable {
    final TMainActivity activity;

    PendingLoadRunnable(TMainActivity tMainActivity) {
        this.activity = tMainActivity;
    }

    @Override
    public final void run() {
        if (!this.activity.editMode) {
            this.activity.setFooterVisibility(0, true);
        }
    }
}
